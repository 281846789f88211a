/*
 * Decode failure that can carry an integer error code next to its message.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding;

import com.belvovio.viewer.internal.c.a.t.b.errors.XmpRuntimeException;

public class DecodingException extends XmpRuntimeException {
    /**
     * Stays at the default 0 when the message-only constructor is used.
     */
    private int code;

    public DecodingException(String message) {
        super(message);
    }

    public DecodingException(String message, int errorCode) {
        super(message);
        this.code = errorCode;
    }
}
