/*
 * Exception that hands its message straight to InvalidStateException, with no cause.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmp2;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class XmpParseException extends InvalidStateException {
    public XmpParseException(String msg) {
        super(msg);
    }
}
