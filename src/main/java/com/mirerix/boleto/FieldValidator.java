/*
 * Static checks that throw DataFormatError, carrying the field name, when a value is null or
 * empty, longer than allowed, or outside a list. Padding adds leading zeros up to a width but
 * never cuts text.
 */
package com.mirerix.boleto;

import java.util.List;

final class FieldValidator {
    
    private FieldValidator() {
    }
    
    static String checkLength(final String value, final int maxLength, final String name) {
        FieldValidator.checkPresent(value, name);
        if (value.length() > maxLength) {
            throw new DataFormatError(name);
        }
        return value;
    }
    
    static void checkPresent(final String value, final String name) {
        if (value == null || value.isEmpty()) {
            throw new DataFormatError(name);
        }
    }
    
    static void checkAllowed(final String name, final String value, final List allowed) {
        if (!allowed.contains(value)) {
            throw new DataFormatError(name);
        }
    }
    
    static String removeChar(final String text, final char removed) {
        return text.replace(String.valueOf(removed), "");
    }
    
    static String zeroPad(final int width, final long value) {
        return FieldValidator.zeroPadText(width, String.valueOf(value));
    }
    
    static String zeroPadText(final int width, final String text) {
        // Text at or past the width is returned unchanged: zeroPad(4, 123) gives "0123", while
        // zeroPad(2, 123) gives "123".
        return "0".repeat(Math.max(0, width - text.length())) + text;
    }
}
