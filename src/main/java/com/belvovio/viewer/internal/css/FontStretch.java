/*
 * Declares four FlagEnum stretch values, flags 0 to 3, which CssWriter uses in font face keys.
 */
package com.belvovio.viewer.internal.css;

import com.belvovio.viewer.internal.flags.FlagEnum;

/**
 * Font stretch in CSS text.
 */
public final class FontStretch extends FlagEnum<FontStretch> {
    public static final FontStretch Stretch0 = new FontStretch(0);
    public static final FontStretch Stretch1 = new FontStretch(1);
    public static final FontStretch Stretch2 = new FontStretch(2);
    public static final FontStretch Stretch3 = new FontStretch(3);

    protected FontStretch() {
    }

    protected FontStretch(int flag) {
        super(flag);
    }

    static {
        // Runs after the constants above, because static initializers execute in source order.
        initNames(FontStretch.class);
    }
}
