/*
 * Exception for blob failures that must wrap a cause; a null cause is rejected after the base
 * constructor has run.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class BlobException extends InvalidStateException {
    public BlobException(String message, RuntimeException innerException) {
        super(message, innerException);
        if (innerException == null) {
            throw new ArgumentNullException3("exception");
        }
    }

    @Override
    public String toString() {
        // Shows the wrapped cause's text when there is one, and the base text otherwise.
        return this.getInnerException() != null ? this.getInnerException().toString() : super.toString();
    }
}
