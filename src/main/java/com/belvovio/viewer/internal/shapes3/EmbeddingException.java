/*
 * An InvalidStateException subtype whose three constructors (none, message, message with cause)
 * pass straight to the parent; EmbeddingFormatException extends it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.slides.exceptions.InvalidStateException;

public class EmbeddingException extends InvalidStateException {
    public EmbeddingException() {
    }

    public EmbeddingException(String msg) {
        super(msg);
    }

    public EmbeddingException(String msg, RuntimeException innerException) {
        super(msg, innerException);
    }
}
