package com.belvovio.viewer.internal.imaging.errors;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

/**
 * Font error; the only constructor requires a message.
 */
public class FontException extends ExceptionBase {
    /**
     * Constructs a 'FontException' object.
     *
     * @param message Error message.
     */
    public FontException(String message) {
        super(message);
    }
}
