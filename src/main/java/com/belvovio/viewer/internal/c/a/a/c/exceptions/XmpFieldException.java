/*
 * Narrows XmpValueException to field errors; its two-argument constructor accepts only a
 * RuntimeException as the wrapped cause.
 */
package com.belvovio.viewer.internal.c.a.a.c.exceptions;

public class XmpFieldException extends XmpValueException {
    public XmpFieldException(String message) {
        super(message);
    }

    public XmpFieldException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
