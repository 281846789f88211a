/*
 * Narrower subclass of RenderException2 adding no state; its constructors pass message and cause
 * straight upward.
 */
package com.belvovio.viewer.internal.shapes3;

public class RenderFormatException extends RenderException2 {

    public RenderFormatException() {
    }

    public RenderFormatException(String message) {
        super(message);
    }

    public RenderFormatException(String message, RuntimeException cause) {
        super(message, cause);
    }
}
