package com.belvovio.viewer.internal.c.a.s.c.xmp2;

public class XmpBadValueException extends XmpException {

    /**
     * Constructor with message.
     *
     * @param msg
     */
    public XmpBadValueException(final String msg) {
        // Can be caught as XmpException.
        super(msg);
    }

    /**
     * Constructor with message and cause exception.
     *
     * @param msg
     * @param cause
     */
    public XmpBadValueException(final String msg, final RuntimeException cause) {
        // The cause is limited to RuntimeException.
        super(msg, cause);
    }
}
