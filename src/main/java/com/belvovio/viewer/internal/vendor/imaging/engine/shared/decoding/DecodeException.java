/*
 * Exception for decode failures, built from a message alone or from a message plus the runtime
 * exception that caused it.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding;

import com.belvovio.viewer.internal.c.a.t.b.errors.XmpRuntimeException;

public class DecodeException extends XmpRuntimeException {
    public DecodeException(String message) {
        super(message);
    }

    /**
     * The inner exception goes to the superclass together with the message, so the original
     * failure travels with this one.
     */
    public DecodeException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
