package com.belvovio.viewer.internal.c.a.t.b.errors.image;

import com.belvovio.viewer.internal.c.a.t.b.errors.gif.GifFormatException;

/**
 * Represents the exception thrown while parsing a file containing a corrupt image data format.
 */
public class CorruptImageDataException extends GifFormatException {
    /**
     * Initializes a new instance of the {@link CorruptImageDataException} class with a specified error message.
     *
     * @param message - The message that describes the error.
     */
    public CorruptImageDataException(String message) {
        // Being a GifFormatException, it is caught by any handler for GIF format errors.
        super(message);
    }
}
