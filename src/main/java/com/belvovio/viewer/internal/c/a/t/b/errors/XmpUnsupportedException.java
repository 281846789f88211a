/*
 * XmpRuntimeException subtype that only forwards its message.
 */
package com.belvovio.viewer.internal.c.a.t.b.errors;

public class XmpUnsupportedException extends XmpRuntimeException {
    public XmpUnsupportedException(String message) {
        super(message);
    }

}
