package com.belvovio.viewer.internal.c.a.s.c.xmp2;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

/**
 * Base Exception class for XMP Related Runtime errors.
 */
public class XmpRuntimeException extends InvalidStateException {
    /**
     * Constructor with error message.
     *
     * @param msg The error message.
     */
    public XmpRuntimeException(final String msg) {
        // This is the base of XmpStructureException, XmpEmptyException and XmpIoException.
        // Catching XmpException does not catch these.
        super(msg);
    }

    /**
     * Constructor with error message and cause exception
     * @param msg
     * @param e
     */
    public XmpRuntimeException(final String msg, final Throwable e) {
        // Unlike XmpException, any Throwable is accepted as the cause.
        super(msg, e);
    }
}
