/*
 * Registers four compression names with EnumHelper, Auto 0, Compress 1, UseGlyphs 2 and NoCompress
 * 3, under this class with Integer values.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class TextCompression extends EnumHelper {

    private TextCompression() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(TextCompression.class, Integer.class) {
            {
                this.addValue("Auto", 0L);
                this.addValue("Compress", 1L);
                this.addValue("UseGlyphs", 2L);
                // NoCompress comes last at 3 rather than next to Auto.
                this.addValue("NoCompress", 3L);
            }
        });
    }
}
