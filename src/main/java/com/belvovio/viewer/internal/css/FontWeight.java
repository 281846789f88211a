/*
 * Declares nine FlagEnum weight values, flags 0 to 8. CssWriter uses them in font face keys and
 * writes their lowercased names as font-weight in @font-face blocks.
 */
package com.belvovio.viewer.internal.css;

import com.belvovio.viewer.internal.flags.FlagEnum;

/**
 * Font weight in CSS text.
 */
public final class FontWeight extends FlagEnum<FontWeight> {
    public static final FontWeight Weight0 = new FontWeight(0);
    public static final FontWeight Weight1 = new FontWeight(1);
    public static final FontWeight Weight2 = new FontWeight(2);
    public static final FontWeight Weight3 = new FontWeight(3);
    public static final FontWeight Weight4 = new FontWeight(4);
    public static final FontWeight Weight5 = new FontWeight(5);
    public static final FontWeight Weight6 = new FontWeight(6);
    public static final FontWeight Weight7 = new FontWeight(7);
    public static final FontWeight Weight8 = new FontWeight(8);

    protected FontWeight() {
    }

    protected FontWeight(int flag) {
        super(flag);
    }

    static {
        // Static initializers run in source order, so all nine constants exist before this call.
        initNames(FontWeight.class);
    }
}
