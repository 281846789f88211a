package com.belvovio.viewer.internal.layout6;

public class RenderException extends LinkException {
    /**
     * Initializes a new instance of the RenderException class.
     */
    RenderException() {
    }

    /**
     * Initializes a new instance of the RenderException class with a specified error message.
     *
     * @param message The message that describes the error.
     */
    RenderException(String message) {
        super(message);
    }
}
