/*
 * Unchecked error whose message is the name of the field whose input was refused.
 */
package com.mirerix.boleto;

public class DataFormatError extends RuntimeException {
    
    public DataFormatError(final String message) {
        super(message);
    }
    
    public DataFormatError(final String message, final Throwable cause) {
        super(message, cause);
    }
}
