/*
 * Exception under XmpRuntimeException that carries a message and, optionally, a RuntimeException
 * cause.
 */
package com.belvovio.viewer.internal.c.a.t.b.errors;

public class XmpBadParameterException extends XmpRuntimeException {
    public XmpBadParameterException(String message) {
        super(message);
    }

    public XmpBadParameterException(String message, RuntimeException e) {
        super(message, e);
    }

}
