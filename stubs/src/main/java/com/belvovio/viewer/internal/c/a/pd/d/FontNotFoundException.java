// Stand-in for an absent class of the bundled engine: the exception for a font that cannot be found, raised by the Apache PDFBox stand-ins.
package com.belvovio.viewer.internal.c.a.pd.d;

/**
 * Raised for a font that cannot be found.
 */
public class FontNotFoundException extends RuntimeException {
    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public FontNotFoundException(final String message) {
        super(message);
    }
}
