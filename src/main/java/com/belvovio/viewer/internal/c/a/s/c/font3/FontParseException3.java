/*
 * Font parsing error carrying a cause; the TrueType loader raises it for unexpected failures.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class FontParseException3 extends FontException3 {

    public FontParseException3() {
    }

    public FontParseException3(String message, RuntimeException exception) {
        super(message, exception);
    }
}
