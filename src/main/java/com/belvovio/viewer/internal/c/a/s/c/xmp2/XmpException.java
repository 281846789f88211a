package com.belvovio.viewer.internal.c.a.s.c.xmp2;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

/**
 * Exception base class for XMP related errors.
 */
public class XmpException extends InvalidStateException {

    /**
     *Constructor with message
     * @param msg
     */
    public XmpException(final String msg)  {
        // This is the base of XmpSchemaException and XmpBadValueException. It is separate from
        // XmpRuntimeException.
        super(msg);
    }

    /**
     * Constructor with message and cause exception
     * @param msg
     * @param cause
     */
    public XmpException(final String msg, final RuntimeException cause){
        // The cause is limited to RuntimeException.
        super(msg, cause);
    }
}
