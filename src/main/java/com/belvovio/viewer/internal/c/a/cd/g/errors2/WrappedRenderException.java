/*
 * Render exception subtype built either empty or from a message plus a runtime cause.
 */
package com.belvovio.viewer.internal.c.a.cd.g.errors2;

public class WrappedRenderException extends RenderException {


    public WrappedRenderException() {

    }

    public WrappedRenderException(String message, RuntimeException cause) {
        super(message, cause);
    }

}
