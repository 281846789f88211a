/*
 * Registers nine numeric-variant names with EnumHelper, numbered 0 to 8 from Normal to
 * SlashedZero, keyed by this class with Integer as the value type.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class FontVariantNumeric extends EnumHelper {

    private FontVariantNumeric() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(FontVariantNumeric.class, Integer.class) {
            {
                this.addValue("Normal", 0L);
                // The numbers run in sequence rather than as powers of two, so 3 is
                // ProportionalNums and not LiningNums plus OldstyleNums.
                this.addValue("LiningNums", 1L);
                this.addValue("OldstyleNums", 2L);
                this.addValue("ProportionalNums", 3L);
                this.addValue("TabularNums", 4L);
                this.addValue("DiagonalFractions", 5L);
                this.addValue("StackedFractions", 6L);
                this.addValue("Ordinal", 7L);
                this.addValue("SlashedZero", 8L);
            }
        });
    }
}
