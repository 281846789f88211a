/*
 * Base of the field and type exceptions; it extends ExceptionBase directly, so XmpBaseException
 * handlers miss this whole family.
 */
package com.belvovio.viewer.internal.c.a.a.c.exceptions;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

public class XmpValueException extends ExceptionBase {
    public XmpValueException(String message) {
        super(message);
    }

    public XmpValueException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
