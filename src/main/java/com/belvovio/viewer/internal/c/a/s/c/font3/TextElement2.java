/*
 * Font parse exception subtype with an optional message and no extra state.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class TextElement2 extends FontParseException {

    public TextElement2() {
        super();
    }

    public TextElement2(String text) {
        super(text);
    }

}
