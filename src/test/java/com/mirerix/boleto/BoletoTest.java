/*
 * JUnit tests drive the library through Bank, a minimal subclass with a 3-digit bank code, a
 * 4-digit due factor and a 7-digit account. They check how amounts, dates and fields are parsed or
 * refused, the sums read back, the bank check digit, the 44-digit barcode and its bar pattern.
 */
package com.mirerix.boleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BoletoTest {
    
    // A caller's bank: free field = wallet (4) + due factor (14) + account number (7).
    static final class Bank extends Boleto {
        /**
         * Set only through setBankIdentifier, yet the six-argument constructor's wallet '09' shows
         * up as '0009' in the barcode below.
         */
        private String wallet;
        
        Bank(final String bankCode, final String nominalValue, final String dueDate) {
            super(bankCode, nominalValue, dueDate);
        }
        
        Bank(final String bankCode, final String dueFactor, final String wallet, final String account, final String nominalValue, final String dueDate) {
            super(bankCode, dueFactor, wallet, account, nominalValue, dueDate);
        }
        
        protected int getBankCodeLength() {
            return 3;
        }
        
        protected int getDueFactorLength() {
            return 4;
        }
        
        protected int getAccountNumberLength() {
            return 7;
        }
        
        protected String getFreeField() {
            // 4 + 14 + 7 = 25 digits. Wallet '09', factor 1000 and account 1234567 give '0009' +
            // '00000000001000' + '1234567'.
            return FieldValidator.zeroPadText(4, this.wallet) + FieldValidator.zeroPad(14, this.getDueFactor()) + this.getAccountNumberText();
        }
        
        public String getBankNumber() {
            return this.getBankCodeText();
        }
        
        public String getBankDisplayName() {
            return "Test bank";
        }
        
        public String getPrimaryLabel() {
            return "primary";
        }
        
        public String getSecondaryLabel() {
            return "secondary";
        }
        
        protected void setBankIdentifier(final String bankIdentifier) {
            this.wallet = bankIdentifier;
        }
    }
    
    private static Bank slip(final String nominalValue, final String dueDate) {
        return new Bank("237", "1000", "09", "1234567", nominalValue, dueDate);
    }
    
    @Test
    void createsSlip() {
        final Bank bank = BoletoTest.slip("1.234,56", "03/07/2000");
        assertEquals(1234.56, bank.getNominalValue());
        assertEquals(1000, bank.getDueFactor());
        assertEquals(1234567, bank.getAccountNumber());
        assertEquals("1.234,56", new Bank("237", "1.234,56", "03/07/2000").getNominalValueText());
        // '2370' has four digits, one past the bank code length of 3.
        assertThrows(DataFormatError.class, () -> new Bank("2370", "1,00", "03/07/2000"));
    }
    
    @Test
    void refusesBadSlipInput() {
        assertThrows(DataFormatError.class, () -> BoletoTest.slip("12,3x", "03/07/2000"));
        // This amount is 10000000000 cents, eleven digits, while the barcode's value field below
        // holds ten.
        assertThrows(DataFormatError.class, () -> BoletoTest.slip("100.000.000,00", "03/07/2000"));
        assertThrows(DataFormatError.class, () -> BoletoTest.slip("1,00", "30/02/2000"));
        // 22/02/2025 is 10000 days after 07/10/1997, one past four digits. 06/10/1997 gives -1.
        assertThrows(DataFormatError.class, () -> BoletoTest.slip("1,00", "22/02/2025"));
        assertThrows(DataFormatError.class, () -> BoletoTest.slip("1,00", "06/10/1997"));
        // The due factor and the account each run one digit past their lengths of 4 and 7.
        assertThrows(DataFormatError.class, () -> new Bank("237", "10000", "09", "1234567", "1,00", "03/07/2000"));
        assertThrows(DataFormatError.class, () -> new Bank("237", "1000", "09", "12345678", "1,00", "03/07/2000"));
    }
    
    @Test
    void readsAmountsBack() {
        final Bank bank = BoletoTest.slip("10,00", "03/07/2000");
        assertNull(bank.getInterestValueText());
        assertNull(bank.getDeductionsText());
        bank.setDocumentAmount("2.500,5");
        bank.setInterestValue("1,10");
        bank.setDiscountValue("2,20");
        bank.setRebateValue("0,30");
        bank.setSurchargeValue("4,00");
        bank.setFineValue("5,55");
        assertEquals("2.500,50", bank.getDocumentAmountText());
        assertEquals("1,10", bank.getInterestValueText());
        assertEquals("2,20", bank.getDiscountValueText());
        assertEquals("0,30", bank.getRebateValueText());
        assertEquals("4,00", bank.getSurchargeValueText());
        assertEquals("5,55", bank.getFineValueText());
        // Deductions 2,50 = discount 2,20 + rebate 0,30. Additions 5,10 = interest 1,10 +
        // surcharge 4,00. The fine of 5,55 counts in neither.
        assertEquals("2,50", bank.getDeductionsText());
        assertEquals("5,10", bank.getAdditionsText());
        // Refused because each group after a '.' must have three digits.
        assertThrows(DataFormatError.class, () -> bank.setInterestValue("1.23,00"));
    }
    
    @Test
    void formatsDates() {
        final Bank bank = BoletoTest.slip("1,00", "21/02/2025");
        bank.setIssueDate("15/01/2025");
        assertEquals("15/01/2025", bank.getIssueDateText());
        assertEquals("21/02/2025", bank.getDueDateText());
        assertThrows(DataFormatError.class, () -> bank.setIssueDate("2025-01-15"));
    }
    
    @Test
    void setsAgencyNumber() {
        final Bank bank = BoletoTest.slip("1,00", "03/07/2000");
        assertNull(bank.getAgencyNumberText());
        bank.setAgencyNumber("12345-678");
        assertEquals("12345-678", bank.getAgencyNumberText());
        assertThrows(DataFormatError.class, () -> bank.setAgencyNumber(""));
        assertThrows(DataFormatError.class, () -> bank.setAgencyNumber("12345-6789"));
    }
    
    @Test
    void joinsInstructionLines() {
        final Bank bank = BoletoTest.slip("1,00", "03/07/2000");
        bank.setInstructionLine(1, "first");
        bank.setInstructionLine(9, "last");
        // Nine slots, each ending in '\n' even when empty, so eight newlines separate 'first' from
        // 'last'.
        assertEquals("first\n\n\n\n\n\n\n\nlast\n", bank.getInstructionText());
        assertThrows(DataFormatError.class, () -> bank.setInstructionLine(0, "none"));
        assertThrows(DataFormatError.class, () -> bank.setInstructionLine(10, "none"));
    }
    
    @Test
    void checksPayerDocumentNumber() {
        final Bank bank = BoletoTest.slip("1,00", "03/07/2000");
        bank.setPayerDocumentNumber(" 12-34 ");
        assertEquals("12-34", bank.getPayerDocumentNumber());
        bank.setPayerDocumentNumber("1234");
        assertEquals("1234", bank.getPayerDocumentNumber());
        // Expected to be refused: a leading dash, two dashes, a letter, and only three digits.
        for (final String bad : new String[] {"-1234", "1-2-34", "12a4", "123"}) {
            assertThrows(DataFormatError.class, () -> bank.setPayerDocumentNumber(bad), bad);
        }
    }
    
    @Test
    void checksCurrencyAndOurNumberCheck() {
        final Bank bank = BoletoTest.slip("1,00", "03/07/2000");
        bank.setCurrencyCode("");
        assertTrue(bank.isSecondaryCurrency());
        assertThrows(DataFormatError.class, () -> bank.setCurrencyCode("BRL"));
        bank.setOurNumberCheck("1234567");
        assertEquals("1234567", bank.getOurNumberCheck());
        assertThrows(DataFormatError.class, () -> bank.setOurNumberCheck("12345678"));
    }
    
    @Test
    void addsBankCheckDigit() {
        // 237: 7x2 + 3x3 + 2x4 = 31, 31 mod 11 = 9, and 11 - 9 = 2. 104: 4x2 + 0x3 + 1x4 = 12, mod
        // 11 = 1, and 11 - 1 = 10, which becomes 0.
        assertEquals("237-2", new Bank("237", "1,00", "03/07/2000").getBankNumberWithDigit());
        assertEquals("104-0", new Bank("104", "1,00", "03/07/2000").getBankNumberWithDigit());
    }
    
    @Test
    void buildsBarcodeNumber() {
        final Bank bank = BoletoTest.slip("1.234,56", "03/07/2000");
        // The number reads as 237, currency 9, check digit 1, factor 1000, value 0000123456 in
        // cents, then the 25-digit free field.
        assertEquals("23791100000001234560009000000000010001234567", bank.getBarcodeNumber());
        // Characters 5 to 8 hold the due factor, and 21/02/2025 is the last day whose factor fits.
        assertEquals("9999", BoletoTest.slip("1,00", "21/02/2025").getBarcodeNumber().substring(5, 9));
        bank.setFineValue("5,55");
        assertEquals("23791100000001234560009000000000010001234567", bank.getBarcodeNumber());
        bank.setDocumentAmount("10,00");
        // Once a document amount is set, factor and value become zeros and the check digit changes
        // from 1 to 6.
        assertEquals("23796000000000000000009000000000010001234567", bank.getBarcodeNumber());
    }
    
    @Test
    void encodesBarcodeBars() {
        final String bars = BoletoTest.slip("1.234,56", "03/07/2000").getCodigoBarras();
        // 44 digits make 22 pairs of 10 widths, set between a start of 4 widths and a stop of 3.
        assertEquals(4 + 22 * 10 + 3, bars.length());
        // For the pair '23', the bars of 2 (nwnnw) interleaved with the spaces of 3 (wwnnn) give
        // nwwwnnnnwn.
        assertEquals("nnnn" + "nwwwnnnnwn", bars.substring(0, 14));
        assertTrue(bars.endsWith("wnn"));
    }
    
    @Test
    void refusesLinhaDigitavelWithoutLicence() {
        assertThrows(ConfigurationError.class, () -> BoletoTest.slip("1,00", "03/07/2000").getLinhaDigitavel());
    }
    
    @Test
    void refusesLicenceCheckWithoutLicence() {
        assertThrows(ConfigurationError.class, () -> BoletoTest.slip("1,00", "03/07/2000").checkLicense());
    }
}
