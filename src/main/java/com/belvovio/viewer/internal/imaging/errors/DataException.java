package com.belvovio.viewer.internal.imaging.errors;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

/**
 * Data error that can be created with or without a message.
 */
public class DataException extends ExceptionBase {
    /**
     * Constructs a 'DataException' object.
     */
    public DataException() {
    }

    /**
     * Constructs a 'DataException' object.
     *
     * @param message Error message.
     */
    public DataException(String message) {
        super(message);
    }
}
