/*
 * Defines the three CSS font-style values as fixed instances: normal 0, italic 1, oblique 2.
 */
package com.belvovio.viewer.internal.c.a.t.b.css2;

import com.belvovio.viewer.internal.reflection4.FlagSet;

public final class FontStyle extends FlagSet<FontStyle> {

    public static final FontStyle NORMAL = new FontStyle(0);
    public static final FontStyle ITALIC = new FontStyle(1);
    public static final FontStyle OBLIQUE = new FontStyle(2);

    static {
        // Runs after the three constants above have been created.
        assignNames(FontStyle.class);
    }

    protected FontStyle() {
    }

    protected FontStyle(int longValue) {
        super(longValue);
    }
}
