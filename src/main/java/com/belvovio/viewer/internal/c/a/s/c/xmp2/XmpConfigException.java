/*
 * Exception type that passes only a message to InvalidStateException; it offers no constructor
 * taking a cause.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmp2;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class XmpConfigException extends InvalidStateException {
    /**
     * Constructor with message
     * @param msg
     */
    public XmpConfigException(String msg) {
        super(msg);
    }
}
