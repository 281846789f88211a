package com.belvovio.viewer.internal.c.a.t.b.errors.gif;

import com.belvovio.viewer.internal.core.lib.imaging.system.ComparisonException;

/**
 * Represents an error occured during GIF format parsing.
 */
public class GifFormatException extends ComparisonException {
    /**
     * Initializes a new instance of the {@link GifFormatException} class with a message string.
     * @param message - The message that describes the error.
     */
    public GifFormatException(String message) {
        // Carries only a message; this type has no constructor that takes a cause.
        super(message);
    }
}
