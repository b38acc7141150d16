/*
 * Builds two slips with a small bank subclass, prints their bank number, barcode and formatted
 * fields, and then calls getLinhaDigitavel and checkLicense, catching the ConfigurationError each
 * can raise. The subclass supplies the lengths of bank code, due factor and account number, plus
 * the 25-digit free field that goes into the barcode.
 */
import com.mirerix.boleto.Boleto;
import com.mirerix.boleto.ConfigurationError;

// Plays a caller of the library: a small bank subclass and two slips.
public class Example {
    
    public static void main(final String[] args) {
        // Arguments run as due factor, wallet, account number, nominal value and due date. Amounts
        // use the Brazilian form such as '1.234,56'.
        final ExampleBank first = new ExampleBank("1000", "09", "1234567", "1.234,56", "03/07/2000");
        first.setIssueDate("20/06/2000");
        first.setDiscountValue("10,00");
        first.setInterestValue("2,50");
        Example.print("first slip (long constructor)", first);
        
        final ExampleBank second = new ExampleBank("99,90", "21/02/2025", "06");
        // With a document amount set, the library's test expects zeros in the barcode in place of
        // the due factor and the value.
        second.setDocumentAmount("99,90");
        Example.print("second slip (document amount)", second);
        
        try {
            // Only the class name of the caught exception is printed, so the output stays the same
            // from run to run.
            first.getLinhaDigitavel();
        }
        catch (ConfigurationError refused) {
            System.out.println("getLinhaDigitavel refused: " + refused.getClass().getSimpleName());
        }
        try {
            first.checkLicence();
        }
        catch (ConfigurationError refused) {
            System.out.println("checkLicense refused: " + refused.getClass().getSimpleName());
        }
    }
    
    private static void print(final String title, final Boleto slip) {
        System.out.println(title);
        System.out.println("  bank number:      " + slip.getBankNumberWithDigit());
        System.out.println("  barcode number:   " + slip.getBarcodeNumber());
        System.out.println("  codigo de barras: " + slip.getCodigoBarras());
        System.out.println("  nominal value:    " + slip.getNominalValueText());
        System.out.println("  document amount:  " + slip.getDocumentAmountText());
        System.out.println("  deductions:       " + slip.getDeductionsText());
        System.out.println("  additions:        " + slip.getAdditionsText());
        System.out.println("  issue date:       " + slip.getIssueDateText());
        System.out.println("  due date:         " + slip.getDueDateText());
    }
}

// Free field: wallet (2) + due factor (16) + account number (7).
class ExampleBank extends Boleto {
    /**
     * This field has no initializer. Java runs field initializers after super() returns, so an
     * initializer would erase a wallet stored through setBankIdentifier while super() runs.
     */
    private String wallet;
    
    ExampleBank(final String dueFactor, final String wallet, final String account, final String nominalValue, final String dueDate) {
        super("341", dueFactor, wallet, account, nominalValue, dueDate);
    }
    
    ExampleBank(final String nominalValue, final String dueDate, final String wallet) {
        super("341", nominalValue, dueDate);
        // The wallet is set after super() because this superclass constructor takes none.
        this.setBankIdentifier(wallet);
    }
    
    void checkLicence() {
        this.checkLicense();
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
        // Wallet '09', due factor 1000 and account 1234567 give '09' + '0000000000001000' +
        // '1234567', which is 25 digits. A one-character wallet is padded with a space by %2s, and
        // replace turns that space into '0'.
        return String.format("%2s%016d", this.wallet, this.getDueFactor()).replace(' ', '0') + this.getAccountNumberText();
    }
    
    public String getBankNumber() {
        return this.getBankCodeText();
    }
    
    public String getBankDisplayName() {
        return "Example bank";
    }
    
    public String getPrimaryLabel() {
        return "Beneficiary";
    }
    
    public String getSecondaryLabel() {
        return "Payer";
    }
    
    protected void setBankIdentifier(final String bankIdentifier) {
        this.wallet = bankIdentifier;
    }
}
