/*
 * Declares four font style bits and registers them as a flags enumeration, so several styles can
 * be combined in one value.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Enumeration that contains values for Windows font styles.
// </summary>
@FlagsAttribute2
public final class FontStyle extends EnumBase {
    /**
     * Styles are independent bits: bold with underline is 1 | 4 = 5, and 0 means no style bit is
     * set.
     */
    public static final int fontStyleBold = 1;
    public static final int fontStyleItalic = 2;
    public static final int fontStyleUnderline = 4;
    public static final int fontStyleStrikeout = 8;

    static {
        register(new FontStyleRegistration());
    }

    private FontStyle() {
    }

    /**
     * Registration mirrors the four fields, using capitalized names and long values.
     */
    private static final class FontStyleRegistration extends FlagsEnumInfo {
        FontStyleRegistration() {
            super(FontStyle.class, Integer.class);
            addConstant("FontStyleBold", 1L);
            addConstant("FontStyleItalic", 2L);
            addConstant("FontStyleUnderline", 4L);
            addConstant("FontStyleStrikeout", 8L);
        }
    }
}
