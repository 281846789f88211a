/*
 * Render exception subtype with three constructors: no message, a message, or a message plus a
 * runtime cause, each passed straight to RenderException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.errors2;

public class InvalidRenderException extends RenderException {


    public InvalidRenderException() {

    }

    public InvalidRenderException(String message) {
        super(message);
    }

    public InvalidRenderException(String message, RuntimeException cause) {
        super(message, cause);
    }

}
