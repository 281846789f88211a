/*
 * XmpException subtype whose only constructor passes a null message.
 */
package com.belvovio.viewer.internal.c.a.t.b.errors;

public class XmpDepthException extends XmpException {
    public XmpDepthException() {
        super(null);
    }
}
