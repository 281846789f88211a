/*
 * Adds no state to TableParseException: one constructor passes nothing, and the other forwards a
 * message and a cause.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class OpenTypeFormatException extends TableParseException {
    public OpenTypeFormatException() {
    }
    
    public OpenTypeFormatException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
