// Stand-in for an absent class of the bundled engine: thrown when a CAD drawing cannot be saved.
package com.belvovio.viewer.internal.c.a.cd.b;

public class ImageExportException extends RuntimeException {

    public ImageExportException(final String message, final Throwable inner) {
        super(message, inner);
    }

    /** The exception that caused this one, if any. */
    public Throwable getInnerException() {
        return getCause();
    }
}
