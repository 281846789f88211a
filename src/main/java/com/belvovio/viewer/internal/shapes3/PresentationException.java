/*
 * Invalid-state exception for presentation errors, with or without a message.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

public class PresentationException extends InvalidStateException {
    public PresentationException() {
    }

    public PresentationException(String message) {
        super(message);
    }
}
