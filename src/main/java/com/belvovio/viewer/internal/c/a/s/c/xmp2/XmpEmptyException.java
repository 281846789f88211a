/*
 * Exception with no message, passing null to XmpRuntimeException.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmp2;

public class XmpEmptyException extends XmpRuntimeException {

    public XmpEmptyException() {
        super(null);
    }
}
