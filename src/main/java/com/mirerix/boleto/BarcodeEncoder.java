package com.mirerix.boleto;

// Interleaved 2 of 5: 'n' narrow and 'w' wide, bars and spaces alternating, a bar first.
final class BarcodeEncoder {
    private static final String START = "nnnn";
    private static final String STOP = "wnn";
    private static final String[] DIGITS = {
            "nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn"
    };
    
    private BarcodeEncoder() {
    }
    
    // Each pair of digits: the bars of the first interleaved with the spaces of the second.
    static String encode(final String digits) {
        final StringBuilder bars = new StringBuilder(BarcodeEncoder.START);
        for (int index = 0; index < digits.length(); index += 2) {
            final String barWidths = BarcodeEncoder.DIGITS[Character.digit(digits.charAt(index), 10)];
            final String spaceWidths = BarcodeEncoder.DIGITS[Character.digit(digits.charAt(index + 1), 10)];
            for (int position = 0; position < 5; ++position) {
                bars.append(barWidths.charAt(position)).append(spaceWidths.charAt(position));
            }
        }
        return bars.append(BarcodeEncoder.STOP).toString();
    }
}
