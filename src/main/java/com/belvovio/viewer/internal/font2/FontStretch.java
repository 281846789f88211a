/*
 * Declares seven width constants, ULTRA_COMPRESSED = 0 through EXTRA_EXPANDED = 6, as an EnumBase
 * type registered when the class loads. The numbers rise with width, and NORMAL sits at 4.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class FontStretch extends EnumBase {
    static {
        EnumBase.register(new StretchConstants());
    }

    private FontStretch() {
    }

    /**
     * FontMappingCache pairs each number with FontWidthTable.widthValueAt and falls back to 4 for
     * an unknown width.
     */
    private static final class StretchConstants extends SimpleEnumInfo {
        StretchConstants() {
            super(FontStretch.class, Integer.class);
            this.addConstant("ULTRA_COMPRESSED", 0L);
            this.addConstant("EXTRA_COMPRESSED", 1L);
            this.addConstant("COMPRESSED", 2L);
            this.addConstant("CONDENSED", 3L);
            this.addConstant("NORMAL", 4L);
            this.addConstant("EXPANDED", 5L);
            this.addConstant("EXTRA_EXPANDED", 6L);
        }
    }
}
