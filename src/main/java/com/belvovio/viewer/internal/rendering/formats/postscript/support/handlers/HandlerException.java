/*
 * A ViewerException subtype that DocumentException and UnsupportedFormatException extend. Its
 * constructors forward to ViewerException unchanged, and because the cause is typed
 * RuntimeException, a checked exception must be wrapped before it can be attached.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.handlers;

import com.belvovio.viewer.internal.rendering.formats.postscript.support.exceptions.ViewerException;

public class HandlerException extends ViewerException {
    public HandlerException() {
    }

    public HandlerException(String message) {
        super(message);
    }

    public HandlerException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
