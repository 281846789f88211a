/*
 * Subclass of TextException adding no state; its constructors forward an optional message and
 * cause.
 */
package com.belvovio.viewer.internal.shapes3;

public class RenderException2 extends TextException {

    public RenderException2() {
    }

    public RenderException2(String message) {
        super(message);
    }

    public RenderException2(String message, RuntimeException cause) {
        super(message, cause);
    }
}
