/*
 * Models a payment slip: subclasses supply bank-specific field lengths, the bank number and the
 * free field, and this base class parses and checks the input strings, formats amounts and dates,
 * and builds the barcode number and the typed line from them. Setters validate and store values.
 * Most amount getters return null for a zero amount outside test mode. The typed line is only
 * produced after checkLicense has matched this slip against the decrypted license resource, which
 * loadLicense caches in static state shared by all instances. Many checks branch on the static
 * testMode flag, and getLinhaDigitavel inverts that flag whenever ConfigurationError.checkMode is
 * nonzero.
 */
package com.mirerix.boleto;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("unchecked")
public abstract class Boleto {
    private static final Log LOG;
    /**
     * Number of instruction lines a slip holds. setInstructionLine accepts line numbers up to this
     * value, and outside test mode getInstructionText emits exactly this many newline-terminated
     * lines.
     */
    public static final int PAGE_COUNT = 9;
    /**
     * Upper bound for due dates. setDueDate rejects later dates in both modes, with a different
     * message in each.
     */
    private static final Date MAX_DATE;
    /**
     * Lower bound for due dates, checked by setDueDate only outside test mode.
     */
    private static final Date MIN_DATE;
    /**
     * Currency codes accepted by setCurrencyCode: one literal decoded in the static block, plus
     * strings[26], which isSecondaryCurrency also tests for.
     */
    private static final List VALID_VALUES;
    private static boolean ACTIVE;
    private static boolean VERIFIED;
    protected String ourNumber;
    protected long accountNumber;
    private int agencyNumber;
    private String beneficiaryName;
    private String currencyCode;
    private String payerAddress;
    private String payerCity;
    private String payerState;
    private String payerZip;
    /**
     * The constructor assigns this through setDueDate or throws, so it is non-null on any
     * constructed instance.
     */
    private Calendar dueDate;
    /**
     * Created as the current moment by the constructor. setIssueDate changes the time of this same
     * Calendar object instead of replacing it.
     */
    private Calendar issueDate;
    private String documentNumber;
    private double nominalValue;
    private String beneficiaryAddress;
    private String beneficiaryCity;
    private String beneficiaryZip;
    /**
     * Starts as strings[18]. Outside test mode, getCurrencyDigit yields "9" only while the wallet
     * code still equals that literal, and "0" otherwise.
     */
    private String walletCode = Boleto.strings[18];
    private String instructions;
    private long dueFactor;
    private int bankCode;
    /**
     * Zero-based slots, so instruction line n is stored at index n - 1.
     */
    private String[] instructionLines;
    private String location;
    private String deliveryLine;
    private String discountText;
    private String fineText;
    private double interestValue;
    private double discountValue;
    private double fineValue;
    private double rebateValue;
    private double surchargeValue;
    private String acceptance;
    private String specie;
    private String currencyType;
    private double documentAmount;
    private String payerDocumentNumber;
    private String bankName;
    private String assignorName;
    private String cedenteAccount = Boleto.strings[19];
    private String payerName;
    private String secondaryField;
    private String beneficiaryDocument;
    private String sequenceCode;
    private String ourNumberCheck;
    private String carrierCode;
    private String auxiliaryCode;
    /**
     * Private and assigned only in checkLicense. getLinhaDigitavel throws while it is false, in
     * either mode.
     */
    private boolean useShortLine;
    /**
     * Decrypted license entries in file order, with the header entry first. Being volatile, a list
     * published by loadLicense is visible to other threads.
     */
    private static volatile List configEntries;
    /**
     * True once a decrypted resource started with the expected header. Lets loadLicense skip
     * rereading a classpath stream. getLinhaDigitavel also requires it outside test mode.
     */
    private static boolean configValid;
    /**
     * Last-modified time of the license file last read. Outside test mode, loadLicense rereads the
     * file only when its time is newer than this.
     */
    private static long fileTimestamp;
    /**
     * Shared decryptor initialised once in the static block. Each doFinal call returns it to its
     * initialised state, so loadLicense can reuse it.
     */
    private static final Cipher cipher;
    private static final byte[] salt;
    /**
     * Global switch read by most checks. When true, range and format checks are skipped or changed
     * for every instance at once.
     */
    public static boolean testMode;
    /**
     * Decoded once at class initialisation. This initializer appears before the static block, so
     * it runs first, and the static block can read entries 26, 51 and 52.
     */
    private static final String[] strings = {
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars(""))
    };
    
    /**
     * The instruction array and issue date are created before any setter runs. The setters then
     * parse the bank code, amount and due date. getBankCodeLength is called here before subclass
     * field initializers have run, so it must not depend on subclass instance fields.
     */
    protected Boleto(final String bankCodeString, final String nominalValueString, final String dueDateString) {
        Boleto.LOG.trace(Boleto.strings[17] + this.getLogText());
        this.instructionLines = new String[Boleto.PAGE_COUNT];
        this.issueDate = Calendar.getInstance();
        this.setBankCode(bankCodeString);
        this.setNominalValue(nominalValueString);
        this.setDueDate(dueDateString);
    }
    
    /**
     * Runs the three-argument constructor first. The abstract setBankIdentifier therefore sees
     * bank code, amount and due date already set, and it runs before the due factor and account
     * number are parsed.
     */
    protected Boleto(final String bankCodeString, final String dueFactorString, final String bankIdentifier, final String accountNumberString, final String nominalValueString, final String dueDateString) {
        this(bankCodeString, nominalValueString, dueDateString);
        this.setBankIdentifier(bankIdentifier);
        this.setDueFactor(dueFactorString);
        this.setAccountNumber(accountNumberString);
    }
    
    private void setDueDate(final String sDate) {
        try {
            final Date date = DateHelper.parse(sDate);
            // In test mode only the upper bound is checked, and it is reported with the
            // strings[31] message. Outside test mode a late date gets strings[32] and an early
            // date gets strings[31].
            boolean outOfRange = date.after(Boleto.MAX_DATE);
            if (!Boleto.testMode) {
                if (outOfRange) {
                    throw new DataFormatError(Boleto.strings[32]);
                }
                outOfRange = date.before(Boleto.MIN_DATE);
            }
            if (outOfRange) {
                throw new DataFormatError(Boleto.strings[31]);
            }
            this.dueDate = Calendar.getInstance();
            this.dueDate.setTime(date);
        }
        catch (DataFormatError dataFormatError) {
            throw dataFormatError;
        }
        catch (Exception cause) {
            // Any other failure from parsing or from the comparisons is wrapped together with the
            // offending input text.
            throw new DataFormatError(Boleto.strings[30] + sDate + Boleto.strings[2], cause);
        }
    }
    
    private void setNominalValue(final String value) {
        this.nominalValue = this.parseAmount(value, Boleto.strings[28]);
    }
    
    public void setDocumentAmount(final String value) {
        this.documentAmount = this.parseAmount(value, Boleto.strings[27]);
    }
    
    public void setInterestValue(final String value) {
        this.interestValue = this.parseAmount(value, Boleto.strings[29]);
    }
    
    public void setDiscountValue(final String value) {
        this.discountValue = this.parseAmount(value, Boleto.strings[50]);
    }
    
    public void setRebateValue(final String value) {
        this.rebateValue = this.parseAmount(value, Boleto.strings[0]);
    }
    
    public void setSurchargeValue(final String value) {
        this.surchargeValue = this.parseAmount(value, Boleto.strings[33]);
    }
    
    public void setFineValue(final String value) {
        this.fineValue = this.parseAmount(value, Boleto.strings[22]);
    }
    
    protected void setAccountNumber(final String accountNumberString) {
        // The subclass supplies the allowed length. Long.parseLong throws NumberFormatException
        // for non-digit text that passes the length check.
        FieldValidator.checkLength(accountNumberString, this.getAccountNumberLength(), Boleto.strings[15]);
        this.accountNumber = Long.parseLong(accountNumberString);
    }
    
    protected void setDueFactor(final String dueFactorString) {
        FieldValidator.checkLength(dueFactorString, this.getDueFactorLength(), Boleto.strings[16]);
        this.dueFactor = Long.parseLong(dueFactorString);
    }
    
    private void setBankCode(final String bankCodeString) {
        FieldValidator.checkLength(bankCodeString, this.getBankCodeLength(), Boleto.strings[49]);
        this.bankCode = Integer.parseInt(bankCodeString);
    }
    
    public void setAgencyNumber(final String agencyNumberString) {
        FieldValidator.checkPresent(agencyNumberString, Boleto.strings[48]);
        // The hyphen only separates number and control digit. For example "12345-678" becomes
        // "12345678", is length-checked against 8 and is stored as 12345678. getAgencyNumberText
        // splits it back as "12345-678".
        final String numberAndControlDigit = FieldValidator.removeChar(agencyNumberString, '-');
        FieldValidator.checkLength(numberAndControlDigit, 8, Boleto.strings[47]);
        this.agencyNumber = Integer.parseInt(numberAndControlDigit);
    }
    
    /**
     * Shared by every amount setter. numberName only labels the error message, and each setter
     * passes its own literal.
     */
    private double parseAmount(final String numberString, final String numberName) {
        double value;
        try {
            value = NumberHelper.parseAmount(numberString);
        }
        catch (ParseException cause) {
            throw new DataFormatError(numberName + Boleto.strings[46] + numberString + Boleto.strings[45], cause);
        }
        if (!Boleto.testMode) {
            // Only the upper bound is checked here. Any amount up to this cap has at most ten
            // digits, counting two decimals, which matches the ten-character amount field built in
            // getAmountField.
            if (value > 99999999.99) {
                throw new DataFormatError(numberName + Boleto.strings[44]);
            }
        }
        return value;
    }
    
    public void setInstructionLine(final int lineNumber, final String text) {
        final boolean testMode = Boleto.testMode;
        if (testMode || lineNumber > 0) {
            if (lineNumber <= Boleto.PAGE_COUNT) {
                this.instructionLines[lineNumber - 1] = text;
                if (!testMode) {
                    return;
                }
            }
        }
        throw new DataFormatError(Boleto.strings[20]);
    }
    
    /**
     * Stores whatever checkLength returns, so any normalisation it applies becomes the stored
     * value.
     */
    protected void setOurNumber(final String ourNumberString, final int maxLength) {
        this.ourNumber = FieldValidator.checkLength(ourNumberString, maxLength, Boleto.strings[21]);
    }
    
    public void setIssueDate(final String issueDateString) {
        try {
            // Reuses the Calendar created in the constructor. A parse failure leaves the previous
            // issue date in place.
            this.issueDate.setTime(DateHelper.parse(issueDateString));
        }
        catch (Exception cause) {
            throw new DataFormatError(Boleto.strings[1] + issueDateString + Boleto.strings[2], cause);
        }
    }
    
    public void setPayerDocumentNumber(final String payerDocumentNumberString) {
        final boolean testMode = Boleto.testMode;
        // Hyphens and spaces are removed only to validate the digits. The value stored at the end
        // is the trimmed input with its hyphen kept.
        this.payerDocumentNumber = payerDocumentNumberString.trim();
        this.payerDocumentNumber = StringUtils.remove(StringUtils.remove(this.payerDocumentNumber, "-"), " ");
        // Counted on the raw input, before removal, so "1-2-3" is rejected even though its digits
        // are valid.
        final int separatorCount = StringUtils.countMatches(payerDocumentNumberString, "-");
        if (!testMode) {
            // Outside test mode, " 12-34 " passes: one hyphen, "1234" is numeric, no leading or
            // trailing hyphen, and the length is 4. It is stored as "12-34". "123" fails the
            // length rule.
            if (separatorCount > 1
                    || !StringUtils.isNumeric(this.payerDocumentNumber)
                    || payerDocumentNumberString.trim().startsWith("-")
                    || payerDocumentNumberString.trim().endsWith("-")) {
                throw new DataFormatError(Boleto.strings[35]);
            }
            final int length = this.payerDocumentNumber.length();
            if (length != 2 && length != 4) {
                throw new DataFormatError(Boleto.strings[35]);
            }
        }
        this.payerDocumentNumber = payerDocumentNumberString.trim();
    }
    
    public void setCurrencyCode(final String currencyCodeString) {
        // Throws unless the code is one of VALID_VALUES, and the field keeps its old value on
        // failure.
        FieldValidator.checkAllowed(Boleto.strings[34], currencyCodeString, Boleto.VALID_VALUES);
        this.currencyCode = currencyCodeString;
    }
    
    public void setOurNumberCheck(final String ourNumberCheckString) {
        // Length-checked against 7, storing the value returned by checkLength.
        this.ourNumberCheck = FieldValidator.checkLength(ourNumberCheckString, 7, Boleto.strings[3]);
    }
    
    public void setInstructions(final String instructions) {
        this.instructions = instructions;
    }
    
    public void setDocumentNumber(final String newDocumentNumber) {
        this.documentNumber = newDocumentNumber;
    }
    
    public void setBeneficiaryName(final String newBeneficiaryName) {
        this.beneficiaryName = newBeneficiaryName;
    }
    
    public void setWalletCode(final String walletCode) {
        this.walletCode = walletCode;
    }
    
    public void setBeneficiaryDocument(final String newBeneficiaryDocument) {
        this.beneficiaryDocument = newBeneficiaryDocument;
    }
    
    public void setBeneficiaryZip(final String beneficiaryZip) {
        this.beneficiaryZip = beneficiaryZip;
    }
    
    public void setPayerAddress(final String payerAddress) {
        this.payerAddress = payerAddress;
    }
    
    public void setPayerCity(final String payerCity) {
        this.payerCity = payerCity;
    }
    
    public void setPayerState(final String payerState) {
        this.payerState = payerState;
    }
    
    public void setPayerName(final String newPayerName) {
        this.payerName = newPayerName;
    }
    
    public void setCarrierCode(final String carrierCode) {
        this.carrierCode = carrierCode;
    }
    
    public void setAcceptance(final String acceptance) {
        this.acceptance = acceptance;
    }
    
    public void setBeneficiaryCity(final String beneficiaryCity) {
        this.beneficiaryCity = beneficiaryCity;
    }
    
    public void setDiscountText(final String discountText) {
        this.discountText = discountText;
    }
    
    public void setFineText(final String fineText) {
        this.fineText = fineText;
    }
    
    public void setBeneficiaryAddress(final String beneficiaryAddress) {
        this.beneficiaryAddress = beneficiaryAddress;
    }
    
    public void setPayerZip(final String payerZip) {
        this.payerZip = payerZip;
    }
    
    public void setBankName(final String bankName) {
        this.bankName = bankName;
    }
    
    public void setAssignorName(final String assignorName) {
        this.assignorName = assignorName;
    }
    
    public void setCedenteAccount(final String cedenteAccount) {
        this.cedenteAccount = cedenteAccount;
    }
    
    public void setAuxiliaryCode(final String auxiliaryCode) {
        this.auxiliaryCode = auxiliaryCode;
    }
    
    public void setSequenceCode(final String sequenceCode) {
        this.sequenceCode = sequenceCode;
    }
    
    public void setCurrencyType(final String currencyType) {
        this.currencyType = currencyType;
    }
    
    public void setSpecie(final String specie) {
        this.specie = specie;
    }
    
    public void setLocation(final String location) {
        this.location = location;
    }
    
    public void setDeliveryLine(final String deliveryLine) {
        this.deliveryLine = deliveryLine;
    }
    
    public String getIssueDateText() {
        return DateHelper.format(this.issueDate);
    }
    
    public String getDueDateText() {
        // When a document amount is set outside test mode, the slip shows the strings[25] text
        // instead of a date, and getDueAndAmountField zeroes the date factor.
        if (!Boleto.testMode) {
            if (this.hasDocumentAmount()) {
                return Boleto.strings[25];
            }
        }
        return DateHelper.format(this.dueDate);
    }
    
    /**
     * Outside test mode only a positive amount counts. In test mode any nonzero value, including a
     * negative one, counts.
     */
    protected boolean hasDocumentAmount() {
        if (!Boleto.testMode) {
            return this.documentAmount > 0.0;
        }
        return this.documentAmount != 0.0;
    }
    
    /**
     * Returns the live Calendar, so a caller that changes it changes this slip's issue date.
     */
    public Calendar getIssueDate() {
        return this.issueDate;
    }
    
    public Calendar getDueDate() {
        return this.dueDate;
    }
    
    public double getNominalValue() {
        return this.nominalValue;
    }
    
    public String getNominalValueText() {
        // Outside test mode a zero or negative amount yields null, which lets a layout leave the
        // box empty. The same rule applies to the value getters below.
        if (Boleto.testMode || this.nominalValue > 0.0) {
            return NumberHelper.formatAmount(this.nominalValue);
        }
        return null;
    }
    
    public String getFineValueText() {
        if (Boleto.testMode || this.fineValue > 0.0) {
            return NumberHelper.formatAmount(this.fineValue);
        }
        return null;
    }
    
    public String getInterestValueText() {
        if (Boleto.testMode || this.interestValue > 0.0) {
            return NumberHelper.formatAmount(this.interestValue);
        }
        return null;
    }
    
    public String getDiscountValueText() {
        if (Boleto.testMode || this.discountValue > 0.0) {
            return NumberHelper.formatAmount(this.discountValue);
        }
        return null;
    }
    
    public String getRebateValueText() {
        if (Boleto.testMode || this.rebateValue > 0.0) {
            return NumberHelper.formatAmount(this.rebateValue);
        }
        return null;
    }
    
    public String getSurchargeValueText() {
        if (Boleto.testMode || this.surchargeValue > 0.0) {
            return NumberHelper.formatAmount(this.surchargeValue);
        }
        return null;
    }
    
    public String getDeductionsText() {
        // Discount and rebate are summed, so one null-or-text box shows their total. For example
        // 5.00 plus 2.50 is formatted as 7.50.
        final double total = this.discountValue + this.rebateValue;
        if (Boleto.testMode || total > 0.0) {
            return NumberHelper.formatAmount(total);
        }
        return null;
    }
    
    public String getAdditionsText() {
        // Interest and surcharge are summed in the same way, giving the additions box.
        final double total = this.interestValue + this.surchargeValue;
        if (Boleto.testMode || total > 0.0) {
            return NumberHelper.formatAmount(total);
        }
        return null;
    }
    
    /**
     * lineNumber is 1-based. A value outside 1 to PAGE_COUNT throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getInstructionLine(final int lineNumber) {
        return this.instructionLines[lineNumber - 1];
    }
    
    public String getInstructionText() {
        final boolean testMode = Boleto.testMode;
        String text = "";
        int lineNumber = 1;
        while (lineNumber <= Boleto.PAGE_COUNT) {
            final String line = this.getInstructionLine(lineNumber);
            if (testMode) {
                return line;
            }
            text = text + (line == null ? "" : line) + '\n';
            ++lineNumber;
        }
        return text;
    }
    
    public String getDocumentAmountText() {
        if (Boleto.testMode || this.hasDocumentAmount()) {
            return NumberHelper.formatAmount(this.documentAmount);
        }
        return null;
    }
    
    public String getAgencyNumberText() {
        // Zero means no agency was set, so no text is shown.
        if (this.agencyNumber == 0) {
            return null;
        }
        // Pads to eight characters and inserts a hyphen after the fifth. For example 1234 becomes
        // "00001234" and then "00001-234".
        return FieldValidator.zeroPad(8, this.agencyNumber).substring(0, 5) + '-' + FieldValidator.zeroPad(8, this.agencyNumber).substring(5, 8);
    }
    
    public String getLinhaDigitavel() {
        final boolean testMode = Boleto.testMode;
        // The substrings below need at least 44 characters. Positions 5 to 19 hold the
        // due-and-amount block only when the bank number is three characters, with the currency
        // digit at 3 and the check digit at 4.
        final String barcode = this.getBarcodeNumber();
        // The first group is bank number, currency digit and the first five free-field characters,
        // so nine digits before formatField adds its dot and check digit.
        final String firstField = this.formatField(this.getBankNumber() + this.getCurrencyDigit() + barcode.substring(19, 24));
        final String secondField = this.formatField(barcode.substring(24, 34));
        final String thirdField = this.formatField(barcode.substring(34, 44));
        final String dueAndAmount = barcode.substring(5, 19);
        // Outside test mode, both a prior successful license lookup and a valid loaded
        // configuration are required. In test mode only the license lookup is required.
        boolean checked = this.useShortLine;
        if (!testMode) {
            if (!checked) {
                throw new ConfigurationError(Boleto.strings[14]);
            }
            checked = Boleto.configValid;
        }
        if (!checked) {
            throw new ConfigurationError(Boleto.strings[14]);
        }
        final String line = firstField + ' ' + secondField + ' ' + thirdField + ' ' + this.getGeneralCheckDigit() + ' ' + dueAndAmount;
        // When checkMode is nonzero the global testMode is inverted before returning, which
        // changes the behaviour of every later call on every instance.
        if (ConfigurationError.checkMode == 0) {
            return line;
        }
        Boleto.testMode = !testMode;
        return line;
    }
    
    public String getBarcodeNumber() {
        // Bank number, currency digit, general check digit, 14-character due-and-amount block,
        // then the subclass free field. The check digit is computed over the same parts without
        // itself.
        return this.getBankNumber() + this.getCurrencyDigit() + this.getGeneralCheckDigit() + this.getDueAndAmountField() + this.getFreeField();
    }
    
    public String getCodigoBarras() {
        // Encodes the digit string produced by getBarcodeNumber for printing as a barcode.
        return BarcodeEncoder.encode(this.getBarcodeNumber());
    }
    
    public String getBankNumberWithDigit() {
        // Joins the bank number and its check digit with a hyphen, for example "001" becomes
        // "001-" followed by the digit from NumberHelper.bankCheckDigit.
        return this.getBankNumber() + '-' + this.getBankNumberDigit();
    }
    
    public String getBankNumberDigit() {
        return NumberHelper.bankCheckDigit(this.getBankNumber());
    }
    
    public String getBeneficiaryName() {
        return this.beneficiaryName;
    }
    
    public String getPayerCity() {
        return this.payerCity;
    }
    
    public String getPayerAddress() {
        return this.payerAddress;
    }
    
    public String getPayerState() {
        return this.payerState;
    }
    
    public String getPayerZip() {
        return this.payerZip;
    }
    
    public String getDocumentNumber() {
        return this.documentNumber;
    }
    
    public String getOurNumber() {
        return this.ourNumber;
    }
    
    public String getBeneficiaryAddress() {
        return this.beneficiaryAddress;
    }
    
    public String getLocation() {
        return this.location;
    }
    
    public String getDeliveryLine() {
        return this.deliveryLine;
    }
    
    public String getFineText() {
        return this.fineText;
    }
    
    public String getDiscountText() {
        return this.discountText;
    }
    
    public String getWalletCode() {
        return this.walletCode;
    }
    
    public String getInstructions() {
        return this.instructions;
    }
    
    public String getBeneficiaryCity() {
        return this.beneficiaryCity;
    }
    
    public String getBeneficiaryZip() {
        return this.beneficiaryZip;
    }
    
    public String getComplement() {
        // The base class has no complement text. Subclasses can override this.
        return null;
    }
    
    public String getAcceptance() {
        return this.acceptance;
    }
    
    public String getSpecie() {
        return this.specie;
    }
    
    public String getCurrencyType() {
        return this.currencyType;
    }
    
    public String getAssignorName() {
        return this.assignorName;
    }
    
    public String getBankName() {
        return this.bankName;
    }
    
    public String getCedenteAccount() {
        return this.cedenteAccount;
    }
    
    public String getPayerName() {
        return this.payerName;
    }
    
    public String getSecondaryField() {
        return this.secondaryField;
    }
    
    public String getPayerDocumentNumber() {
        return this.payerDocumentNumber;
    }
    
    public String getBeneficiaryDocument() {
        return this.beneficiaryDocument;
    }
    
    public String getSequenceCode() {
        return this.sequenceCode;
    }
    
    public String getOurNumberCheck() {
        return this.ourNumberCheck;
    }
    
    public String getCarrierCode() {
        return this.carrierCode;
    }
    
    public String getAuxiliaryCode() {
        return this.auxiliaryCode;
    }
    
    public String getCurrencyDigit() {
        // In test mode the literal itself is returned instead of a digit.
        final String defaultCode = Boleto.strings[18];
        if (Boleto.testMode) {
            return defaultCode;
        }
        return defaultCode.equals(this.walletCode) ? "9" : "0";
    }
    
    public boolean isSecondaryCurrency() {
        // Equal to strings[26], the second entry of VALID_VALUES.
        return Boleto.strings[26].equals(this.currencyCode);
    }
    
    public boolean hasPayerName() {
        // Calls the getter, not the field, so an override of getPayerName decides the result.
        return this.getPayerName() != null;
    }
    
    /**
     * Also called from the constructor through setBankCode, so it must not depend on subclass
     * instance fields.
     */
    protected abstract int getBankCodeLength();
    
    protected abstract int getDueFactorLength();
    
    protected abstract int getAccountNumberLength();
    
    /**
     * Trailing block of the barcode. getLinhaDigitavel slices characters 19 to 44 from it, so with
     * a three-character bank number it must supply 25 characters.
     */
    protected abstract String getFreeField();
    
    public abstract String getBankNumber();
    
    public abstract String getBankDisplayName();
    
    public abstract String getPrimaryLabel();
    
    public abstract String getSecondaryLabel();
    
    /**
     * Called from the six-argument constructor, after bank code, amount and due date are set and
     * before due factor and account number.
     */
    protected abstract void setBankIdentifier(final String bankIdentifier);
    
    /**
     * Last part of the license key. Empty by default, so the key ends with a trailing dot unless a
     * subclass overrides this.
     */
    protected String getKeySuffix() {
        return "";
    }
    
    public long getDueFactor() {
        return this.dueFactor;
    }
    
    public long getAccountNumber() {
        return this.accountNumber;
    }
    
    protected String getBankCodeText() {
        // Pads to the subclass's bank code length, giving the fixed-width form instead of the bare
        // int.
        return FieldValidator.zeroPad(this.getBankCodeLength(), this.bankCode);
    }
    
    protected String getDueFactorText() {
        return FieldValidator.zeroPad(this.getDueFactorLength(), this.dueFactor);
    }
    
    protected String getAccountNumberText() {
        return FieldValidator.zeroPad(this.getAccountNumberLength(), this.accountNumber);
    }
    
    private String formatField(final String number) {
        // Puts a dot after the fifth character and appends the field's own check digit. For
        // example "1234567890" becomes "12345.67890" followed by that digit.
        return number.substring(0, 5) + '.' + number.substring(5, number.length()) + NumberHelper.fieldCheckDigit(number);
    }
    
    private String getAmountField() {
        // Both separators are removed before padding. If formatAmount yields "1.234,56", this
        // gives "123456" and then "0000123456".
        return FieldValidator.zeroPadText(10, FieldValidator.removeChar(FieldValidator.removeChar(NumberHelper.formatAmount(this.nominalValue), '.'), ','));
    }
    
    public String getGeneralCheckDigit() {
        // Must use the same parts and order as getBarcodeNumber, minus the digit itself, or the
        // printed barcode will not verify.
        return NumberHelper.generalCheckDigit(this.getBankNumber() + this.getCurrencyDigit() + this.getDueAndAmountField() + this.getFreeField());
    }
    
    private String getDueAndAmountField() {
        // With a document amount, the date factor and amount are both replaced by 14 zeros.
        if (this.hasDocumentAmount()) {
            return FieldValidator.zeroPad(14, 0);
        }
        // Four-digit date factor followed by the ten-digit amount, 14 characters in all. This
        // matches the slice 5 to 19 in getLinhaDigitavel.
        return FieldValidator.zeroPad(4, this.computeDateFactor()) + this.getAmountField();
    }
    
    private int computeDateFactor() {
        return DateHelper.dateFactor(this.dueDate);
    }
    
    protected String getKeyPrefix() {
        // Defaults to the bank number, and subclasses can override it to change the license key.
        return this.getBankNumber();
    }
    
    private String buildLicenseKey() {
        // The bank code and due factor are concatenated as plain numbers, without padding. For
        // example prefix "001", bank code 7, due factor 42 and an empty suffix give "001.7.42.".
        return this.getKeyPrefix() + '.' + this.bankCode + '.' + this.dueFactor + '.' + this.getKeySuffix();
    }
    
    private String describeLicenseKey() {
        // Built from the same bank code, due factor and suffix as the key, but labelled for error
        // messages and using getBankDisplayName.
        return Boleto.strings[13] + this.getBankDisplayName() + Boleto.strings[12] + this.bankCode + Boleto.strings[11] + this.dueFactor + Boleto.strings[10] + this.getKeySuffix();
    }
    
    // Validates the matching license entry against the due date and the current date.
    protected void checkLicense() {
        // Always reloads, or revalidates the cache, before the lookup, so a license file changed
        // on disk is seen on the next call.
        final boolean testMode = Boleto.testMode;
        loadLicense();
        final String entry = this.findLicenseEntry();
        String expiryText;
        if (testMode) {
            expiryText = entry;
        }
        else {
            if (entry == null) {
                throw new ConfigurationError(Boleto.strings[39] + this.describeLicenseKey() + "");
            }
            // Entry layout, read from the end: ten characters of expiry date, one flag character,
            // then one marker character.
            expiryText = this.extractDate(entry);
        }
        final boolean flagged = this.hasFlag(entry);
        // Set as soon as an entry is found, before the date checks below run.
        this.useShortLine = true;
        try {
            boolean restricted = flagged;
            if (!testMode) {
                if (flagged) {
                    // For a flagged entry, due dates after the strings[40] date are refused
                    // outside test mode.
                    restricted = this.dueDate.getTime().after(DateHelper.parse(Boleto.strings[40]));
                }
            }
            if (restricted) {
                throw new ConfigurationError(Boleto.strings[41]);
            }
            final Date licenseDate = DateHelper.parse(expiryText);
            // First the license must not have expired as of today, then the due date must not fall
            // after the license date. The second check runs only outside test mode.
            boolean expired = DateHelper.today().after(licenseDate);
            if (!testMode) {
                if (expired) {
                    throw new ConfigurationError(Boleto.strings[43] + this.describeLicenseKey() + Boleto.strings[38] + expiryText + Boleto.strings[37]);
                }
                expired = DateHelper.isAfter(this.dueDate.getTime(), licenseDate);
            }
            if (expired) {
                throw new ConfigurationError(Boleto.strings[43] + this.describeLicenseKey() + Boleto.strings[38] + expiryText + Boleto.strings[36] + Boleto.strings[42]);
            }
        }
        catch (ParseException cause) {
            // A malformed date in the entry or in strings[40] is reported as a configuration
            // problem.
            throw new ConfigurationError(cause);
        }
    }
    
    private String extractDate(final String instructionsString) {
        // Takes characters length-12 to length-2, ten in all. For example a 30-character entry
        // yields characters 18 through 27.
        return instructionsString.substring(instructionsString.length() - 12, instructionsString.length() - 2);
    }
    
    private String extractFlag(final String instructionsString) {
        // Single character just before the final marker character.
        return instructionsString.substring(instructionsString.length() - 2, instructionsString.length() - 1);
    }
    
    private boolean hasFlag(final String instructionsString) {
        return "".equals(this.extractFlag(instructionsString));
    }
    
    public boolean hasLicenseFlag() {
        // Does not call loadLicense, so it relies on an earlier load. With no matching entry, the
        // null passed on makes substring throw NullPointerException.
        return this.hasFlag(this.findLicenseEntry());
    }
    
    private String getLicenseMarker() {
        final String entry = this.findLicenseEntry();
        // Last character of the matching entry. This has the same precondition as hasLicenseFlag.
        return entry.substring(entry.length() - 1);
    }
    
    public boolean hasLicenseMarker() {
        return "".equals(this.getLicenseMarker());
    }
    
    private String getGenericKey() {
        return Boleto.strings[9];
    }
    
    private String getLogText() {
        return Boleto.strings[24];
    }
    
    // Returns the loaded entry whose key (text before the first '-') matches this boleto or the generic key.
    private String findLicenseEntry() {
        final boolean testMode = Boleto.testMode;
        // Computed once so every entry is compared against the same key.
        final String key = this.buildLicenseKey();
        for (final String entry : (List<String>) Boleto.configEntries) {
            // 45 is the character code of '-'. An entry without one makes substring(0, -1) throw
            // StringIndexOutOfBoundsException.
            final String entryKey = entry.substring(0, entry.indexOf(45));
            // In test mode the loop returns the key part of the first entry, usually the header,
            // without comparing.
            if (testMode) {
                return entryKey;
            }
            // The first match in file order wins, whether it is the specific key or the generic
            // key. A generic entry placed earlier therefore hides a specific one.
            if (entryKey.equals(key) || entryKey.equals(this.getGenericKey())) {
                return entry;
            }
        }
        return null;
    }
    
    // Reads and decrypts the license resource, caching its '|'-separated entries.
    private static void loadLicense() {
        final boolean testMode = Boleto.testMode;
        InputStream stream = null;
        File file = null;
        boolean fromStream = false;
        try {
            // getResource returns null when the resource is absent, and the resulting
            // NullPointerException is wrapped by the handler below. A resource inside a jar gives
            // an opaque jar: URI whose getPath is null, which sends it to the stream branch.
            final String path = URI.create(Thread.currentThread().getContextClassLoader().getResource(Boleto.strings[4]).toString()).getPath();
            if (path != null && (testMode || new File(path).exists())) {
                file = new File(path);
                final long lastModified = file.lastModified();
                if (!testMode) {
                    // Unchanged file since the last read: keep the cached entries and skip
                    // decryption.
                    if (lastModified <= Boleto.fileTimestamp) {
                        return;
                    }
                }
                // Recorded before decrypting, so a later call compares against this read.
                Boleto.fileTimestamp = lastModified;
            }
            else {
                // Classpath streams cannot change at runtime, so a stream is read only until one
                // valid load has succeeded.
                if (Boleto.configValid) {
                    return;
                }
                // Opened here and closed in the finally block, whichever path is taken.
                stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(Boleto.strings[4]);
                if (!testMode) {
                    if (stream == null) {
                        throw new ConfigurationError(Boleto.strings[7]);
                    }
                    fromStream = true;
                }
            }
            byte[] data;
            if (fromStream) {
                final ByteArrayOutputStream collector = new ByteArrayOutputStream();
                // Copies the whole stream into memory, because the cipher needs the complete
                // ciphertext for a single doFinal.
                collector.write(stream);
                data = collector.toByteArray();
                if (testMode) {
                    data = FileUtils.readFileToByteArray(file);
                }
            }
            else {
                data = FileUtils.readFileToByteArray(file);
            }
            // new String uses the platform default charset. StringUtils.split treats adjacent '|'
            // as one separator and drops empty tokens.
            final String[] entries = StringUtils.split(new String(Boleto.cipher.doFinal(data)), '|');
            // The first token works as a header. A wrong password or a corrupt file gives a
            // mismatch here, or a padding failure in doFinal.
            boolean valid = Boleto.strings[6].equals(entries[0]);
            if (!testMode) {
                if (!valid) {
                    throw new ConfigurationError(Boleto.strings[8]);
                }
                // Published only after the header check passes, so readers never see a list that
                // failed validation.
                Boleto.configEntries = Arrays.asList(entries);
                valid = true;
            }
            Boleto.configValid = valid;
        }
        catch (Exception cause) {
            // Every failure, including I/O, decryption and a missing resource, surfaces as a
            // ConfigurationError carrying the cause.
            throw new ConfigurationError(Boleto.strings[5], cause);
        }
        finally {
            // closeQuietly accepts null, which covers the file branch where no stream was opened.
            IOUtils.closeQuietly(stream);
        }
    }
    
    // Undoes the masking of the first character of one-character literals.
    private static char[] prepareChars(final String text) {
        final char[] chars = text.toCharArray();
        int length;
        do {
            length = chars.length;
            // Text of any length other than one is returned unchanged. For a single character the
            // loop exits on its first pass.
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        // XORs the lone character with 0x4c before decodeChars applies its own key to it.
        chars[0] ^= 0x4c;
        return chars;
    }
    
    // Reverses the XOR masking applied to the literals in strings.
    private static String decodeChars(final char[] chars) {
        int index = 0;
        final int length = chars.length;
        // For length one, the first character is transformed before any end check. Otherwise the
        // end check runs first, so empty input returns at once.
        boolean checkEnd = length != 1;
        for (;;) {
            if (checkEnd) {
                if (length <= index) {
                    // Interned, so equal literals share one String instance.
                    return new String(chars).intern();
                }
                checkEnd = false;
            }
            else {
                char[] target = chars;
                int position = index;
                for (;;) {
                    final char current = target[position];
                    char key;
                    // The key cycles through five values by position: index 0 uses 5, 1 uses 34, 2
                    // uses 17, 3 uses 93, 4 uses 76, then it repeats at 5.
                    switch (index % 5) {
                        case 0: key = 5; break;
                        case 1: key = 34; break;
                        case 2: key = 17; break;
                        case 3: key = 93; break;
                        default: key = 76;
                    }
                    // Changes the array in place, so the caller's array holds the decoded text
                    // afterwards.
                    target[position] = (char) (current ^ key);
                    ++index;
                    if (length != 0) {
                        checkEnd = true;
                        break;
                    }
                    target = chars;
                    position = length;
                }
            }
        }
    }
    
    static {
        LOG = LogFactory.getLog(Boleto.class);
        MAX_DATE = new GregorianCalendar(2025, Calendar.FEBRUARY, 21).getTime();
        MIN_DATE = new GregorianCalendar(1997, Calendar.OCTOBER, 7).getTime();
        // Built after the strings array, since it reads strings[26].
        VALID_VALUES = Arrays.asList(decodeChars(prepareChars("")), Boleto.strings[26]);
        Boleto.ACTIVE = true;
        Boleto.VERIFIED = true;
        salt = new byte[] { 23, -91, 57, 110, -12, 75, -38, 4 };
        final int iterationCount = 7 + 1000;
        // Salt and an iteration count of 1007 must match those used to encrypt the license
        // resource, or decryption fails.
        final PBEParameterSpec params = new PBEParameterSpec(Boleto.salt, iterationCount);
        // The key password comes from strings[52], which is already decoded because the array
        // initializer ran earlier.
        final PBEKeySpec pbeKeySpec = new PBEKeySpec(Boleto.strings[52].toCharArray());
        final String keyAlgorithm = "PBEWithMD5AndDES";
        final SecretKey key;
        try {
            key = SecretKeyFactory.getInstance(keyAlgorithm).generateSecret(pbeKeySpec);
        }
        catch (Exception cause) {
            // A failure here aborts class initialisation, which the JVM reports as
            // ExceptionInInitializerError on first use of the class.
            throw new ConfigurationError(Boleto.strings[51]);
        }
        final String cipherAlgorithm = "PBEWithMD5AndDES";
        try {
            cipher = Cipher.getInstance(cipherAlgorithm);
            // Mode 2 is Cipher.DECRYPT_MODE, so the shared cipher can only decrypt.
            Boleto.cipher.init(2, key, params);
        }
        catch (Exception cause) {
            throw new ConfigurationError(Boleto.strings[51]);
        }
    }
}
