/*
 * Declares fifteen weight constants, numbered 0 to 14 from ULTRA_THIN to ULTRA_BLACK, as an
 * EnumBase type that is registered with EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class FontWeight extends EnumBase {
    static {
        EnumBase.register(new WeightConstants());
    }

    private FontWeight() {
    }

    /**
     * Each number indexes FontWeightTable's values, which FontMappingCache uses as keys:
     * ULTRA_THIN (0) pairs with -7, Medium (7) with 0, and ULTRA_BLACK (14) with 7.
     */
    private static final class WeightConstants extends SimpleEnumInfo {
        WeightConstants() {
            super(FontWeight.class, Integer.class);
            this.addConstant("ULTRA_THIN", 0L);
            this.addConstant("EXTRA_THIN", 1L);
            this.addConstant("THIN", 2L);
            this.addConstant("EXTRA_LIGHT", 3L);
            this.addConstant("LIGHT", 4L);
            this.addConstant("DEMI_LIGHT", 5L);
            this.addConstant("SEMI_LIGHT", 6L);
            this.addConstant("Medium", 7L);
            this.addConstant("SEMI_BOLD", 8L);
            this.addConstant("DEMI_BOLD", 9L);
            this.addConstant("BOLD", 10L);
            this.addConstant("EXTRA_BOLD", 11L);
            this.addConstant("BLACK", 12L);
            this.addConstant("EXTRA_BLACK", 13L);
            this.addConstant("ULTRA_BLACK", 14L);
        }
    }
}
