package com.belvovio.viewer.internal.c.a.t.b.errors.image;

import com.belvovio.viewer.internal.core.lib.imaging.system.ComparisonException;

/**
 * Represents an exception thrown when an image data has not enough data to complete process.
 */
public class IncompleteDataException extends ComparisonException {
    /**
     * Initializes a new instance of the {@link IncompleteDataException} class with a specified error message.
     *
     * @param message - The message that describes the error.
     */
    public IncompleteDataException(String message) {
        // Extends ComparisonException directly, so handlers for GifFormatException do not catch
        // it.
        super(message);
    }
}
