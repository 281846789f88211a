package com.belvovio.viewer.internal.c.a.s.c.xmp2;

public class XmpSchemaException extends XmpException {
    /**
     * Constructor with message
     * @param msg
     */
    public XmpSchemaException(String msg) {
        // Takes a message only; it can be caught as XmpException.
        super(msg);
    }
}
