package com.belvovio.viewer.internal.svg.style2;

import com.belvovio.viewer.internal.thirdparty.graphics.svgsdk.exceptions.InvalidStateException;

/**
 * The exception that is thrown during validation for styles.
 */
public class StyleValidationException extends InvalidStateException {

    /**
     * Initializes new instance of exception with specified message.
     */
    public StyleValidationException(String message) {
        // Handlers that catch InvalidStateException also catch this validation error.
        super(message);
    }
}
