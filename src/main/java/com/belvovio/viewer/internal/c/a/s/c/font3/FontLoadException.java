/*
 * An exception type whose constructors take nothing, a message, or a message with a runtime cause.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class FontLoadException extends FontFormatException3 {
    public FontLoadException() {
    }

    public FontLoadException(String message) {
        super(message);
    }

    public FontLoadException(String message, RuntimeException exception) {
        super(message, exception);
    }
}
