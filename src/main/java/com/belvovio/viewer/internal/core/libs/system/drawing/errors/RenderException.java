package com.belvovio.viewer.internal.core.libs.system.drawing.errors;

import com.belvovio.viewer.internal.core.libs.system.exceptions.InvalidStateException;

public class RenderException extends InvalidStateException {

    /**
     * Constructing this always throws InvalidStateException with the message, so no
     * RenderException instance is ever produced.
     */
    public RenderException(String message) {
        throw new InvalidStateException(message);
    }
}
