/*
 * A HandlerException subtype with message-only constructors; unlike its base, it offers no way to
 * attach a cause.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.handlers;

public class UnsupportedFormatException extends HandlerException {
    public UnsupportedFormatException() {
        super();
    }

    public UnsupportedFormatException(String message) {
        super(message);
    }
}
