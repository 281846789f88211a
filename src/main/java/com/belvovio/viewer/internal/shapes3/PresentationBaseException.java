/*
 * An InvalidStateException subtype with no-argument, message and message-with-cause constructors,
 * each passing its arguments unchanged to the parent; PresentationException2 derives from it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.slides.exceptions.InvalidStateException;

public class PresentationBaseException extends InvalidStateException {
    public PresentationBaseException() {
    }

    public PresentationBaseException(String message) {
        super(message);
    }

    public PresentationBaseException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
