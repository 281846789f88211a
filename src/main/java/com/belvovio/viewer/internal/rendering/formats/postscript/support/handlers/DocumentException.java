/*
 * A HandlerException subtype whose three constructors pass the message and a RuntimeException
 * cause straight to HandlerException, adding no state.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.handlers;

public class DocumentException extends HandlerException {
    public DocumentException() {
    }

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(String message, RuntimeException inner) {
        super(message, inner);
    }
}
