/*
 * Unchecked error for a setup the library refuses. The tests expect it from getLinhaDigitavel and
 * checkLicense.
 */
package com.mirerix.boleto;

public class ConfigurationError extends RuntimeException {
    static int checkMode;
    
    public ConfigurationError(final String message) {
        super(message);
    }
    
    public ConfigurationError(final String message, final Throwable cause) {
        super(message, cause);
    }
    
    public ConfigurationError(final Throwable cause) {
        super(cause);
    }
}
