/*
 * Turns a message, with or without a cause, into a thrown ImageFormatException; neither method
 * ever returns normally.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.core.office.slides.exceptions.ImageFormatException;

class ExceptionThrower {

    public void fail(String message) {
        throw new ImageFormatException(message);
    }

    public void failWithCause(String message, Exception cause) {
        throw new ImageFormatException(message, cause);
    }
}
