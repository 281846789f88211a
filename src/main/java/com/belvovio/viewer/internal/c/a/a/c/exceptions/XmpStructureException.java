/*
 * Reports malformed XMP structure as an XmpBaseException; the no-argument constructor supplies the
 * fixed message "Invalid XMP structure", and the others take a message and optionally a
 * RuntimeException cause.
 */
package com.belvovio.viewer.internal.c.a.a.c.exceptions;

public class XmpStructureException extends XmpBaseException {
    public XmpStructureException() {
        super("Invalid XMP structure");
    }

    public XmpStructureException(String message) {
        super(message);
    }

    public XmpStructureException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
