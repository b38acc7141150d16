package com.mirerix.boleto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Pattern;

final class NumberHelper {
    // Brazilian form: '.' between thousands, ',' before at most two decimals.
    private static final Pattern AMOUNT = Pattern.compile("(\\d{1,3}(\\.\\d{3})*|\\d+)(,\\d{1,2})?");
    
    private NumberHelper() {
    }
    
    static double parseAmount(final String text) throws ParseException {
        if (text == null || !NumberHelper.AMOUNT.matcher(text).matches()) {
            throw new ParseException(text, 0);
        }
        return new BigDecimal(text.replace(".", "").replace(',', '.')).doubleValue();
    }
    
    static String formatAmount(final double amount) {
        final DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR")));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(amount);
    }
    
    // Modulo 10: weights 2, 1, 2, ... from the right, the digits of each product summed.
    static String fieldCheckDigit(final String number) {
        int sum = 0;
        int weight = 2;
        for (int index = number.length() - 1; index >= 0; --index) {
            final int product = Character.digit(number.charAt(index), 10) * weight;
            sum += product / 10 + product % 10;
            weight = 3 - weight;
        }
        return String.valueOf((10 - sum % 10) % 10);
    }
    
    // Modulo 11 of the barcode: 0, 10 and 11 give 1.
    static String generalCheckDigit(final String number) {
        final int digit = 11 - NumberHelper.modulo11(number);
        return String.valueOf(digit == 0 || digit >= 10 ? 1 : digit);
    }
    
    // Modulo 11 of the bank number: 10 and 11 give 0.
    static String bankCheckDigit(final String number) {
        final int digit = 11 - NumberHelper.modulo11(number);
        return String.valueOf(digit >= 10 ? 0 : digit);
    }
    
    // Sum of the digits weighted 2 to 9 from the right, over again, modulo 11.
    private static int modulo11(final String number) {
        int sum = 0;
        int weight = 2;
        for (int index = number.length() - 1; index >= 0; --index) {
            sum += Character.digit(number.charAt(index), 10) * weight;
            weight = weight == 9 ? 2 : weight + 1;
        }
        return sum % 11;
    }
}
