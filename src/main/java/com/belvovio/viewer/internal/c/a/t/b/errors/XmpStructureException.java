package com.belvovio.viewer.internal.c.a.t.b.errors;

public class XmpStructureException extends XmpException {
    /**
     * Uses the fixed message "Invalid XMP structure" when no message is given.
     */
    public XmpStructureException() {
        super("Invalid XMP structure");
    }

    /**
     * Constructor with a distinct error message.
     *
     * @param message
     * The specific error message.
     */
    public XmpStructureException(String message) {
        super(message);
    }

    /**
     * Only a RuntimeException can be attached as the cause.
     */
    public XmpStructureException(String message, RuntimeException e) {
        super(message, e);
    }
}
