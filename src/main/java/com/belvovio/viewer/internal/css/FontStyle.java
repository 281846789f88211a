/*
 * Declares three FlagEnum style values, flags 0 to 2; CssWriter writes their lowercased names as
 * font-style.
 */
package com.belvovio.viewer.internal.css;

import com.belvovio.viewer.internal.flags.FlagEnum;

/**
 * Font style in CSS text.
 */
public final class FontStyle extends FlagEnum<FontStyle> {
    public static final FontStyle Style0 = new FontStyle(0);
    public static final FontStyle Style1 = new FontStyle(1);
    public static final FontStyle Style2 = new FontStyle(2);

    protected FontStyle() {
    }

    protected FontStyle(int flag) {
        super(flag);
    }

    static {
        // Placed after the constants so that they exist when it runs.
        initNames(FontStyle.class);
    }
}
