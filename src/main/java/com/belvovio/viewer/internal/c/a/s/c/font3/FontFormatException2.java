/*
 * Font exception for malformed data, with constructors for no message, a message, or a message
 * plus a runtime cause.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class FontFormatException2 extends FontException3 {

    public FontFormatException2() {
    }

    public FontFormatException2(String message) {
        super(message);
    }

    public FontFormatException2(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
