/*
 * XmpException subtype that only forwards its message.
 */
package com.belvovio.viewer.internal.c.a.t.b.errors;

public class XmpSchemaException extends XmpException {
    public XmpSchemaException(String message) {
        super(message);
    }

}
