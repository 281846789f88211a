package com.belvovio.viewer.internal.c.a.t.b.errors.gif;

import com.belvovio.viewer.internal.core.lib.imaging.system.ComparisonException;

/**
 * Represents an error exception occured during GIF processing.
 */
public class GifWrappedException extends ComparisonException {
    /**
     * Initializes a new instance of the {@link GifWrappedException} class with a message string
     * @param message - The message that describes the error.
     */
    public GifWrappedException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the {@link GifWrappedException} class with a message string and a related exception.
     * @param message - The message that describes the error.
     * @param parent - The exception that is the cause of the current exception.
     */
    public GifWrappedException(String message, ComparisonException parent)
    {
        super(message, parent);
    }

    /**
     * Accepts any Throwable as the cause. When the cause is statically typed as
     * ComparisonException, Java picks the more specific constructor above instead.
     */
    public GifWrappedException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
}
