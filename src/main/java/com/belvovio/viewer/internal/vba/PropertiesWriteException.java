/*
 * InvalidStateException subtype whose constructors pass an optional message and inner runtime
 * exception to the base class.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class PropertiesWriteException extends InvalidStateException {
    public PropertiesWriteException() {
    }

    public PropertiesWriteException(String message) {
        super(message);
    }

    public PropertiesWriteException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
