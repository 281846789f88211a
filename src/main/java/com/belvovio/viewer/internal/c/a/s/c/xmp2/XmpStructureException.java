package com.belvovio.viewer.internal.c.a.s.c.xmp2;

/**
 * Exception class for XMP structure errors.
 */
public class XmpStructureException extends XmpRuntimeException {

    /**
     * Constructor with no inputs.
     */
    public XmpStructureException() {
        // This fixed message is used when no detail is supplied.
        super("Invalid XMP structure");
    }

    /**
     * Constructor with error message
     *
     * @param msg Message describing the exception
     */
    public XmpStructureException(final String msg) {
        super(msg);
    }

    /**
     * Constructor with error message and cause exception
     *
     * @param msg   Message describing the exception
     * @param cause The Exception to link as the cause.
     */
    public XmpStructureException(final String msg, final RuntimeException cause) {
        // Only a RuntimeException is accepted as the cause here, although the base constructor
        // takes any Throwable.
        super(msg, cause);
    }
}
