package com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions;

import com.belvovio.viewer.internal.imaging.drawing.vector.core.ComparisonException;

/**
 * Metafile record reading and rendering throw this. Each constructor passes its arguments
 * unchanged to ComparisonException.
 */
public class ImageException2 extends ComparisonException {
    /**
     * Creates a new exception.
     */
    public ImageException2() {
        super();
    }

    /**
     * Creates an exception with a description of the exception.
     *
     * @param message The message that describes the error.
     */
    public ImageException2(String message) {
        super(message);
    }

    /**
     * Creates a wrapped exception.
     *
     * @param message The message that describes the error.
     * @param cause   The inner exception.
     */
    public ImageException2(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates an exception with a mentioned cause.
     *
     * @param cause The inner exception.
     */
    public ImageException2(Throwable cause) {
        super(cause);
    }
}
