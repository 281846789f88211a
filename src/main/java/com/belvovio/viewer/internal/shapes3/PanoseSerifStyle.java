/*
 * Registers fourteen serif style names with EnumHelper once, when the class is initialised, valued
 * 0 through 13 in order with Integer as the underlying type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class PanoseSerifStyle extends EnumHelper {
    static {
        static_class_initializer();
    }

    /**
     * The private constructor stops instances from being made; only the class object is used, as
     * the type passed to SimpleEnumInfo.
     */
    private PanoseSerifStyle() {
    }

    private static void static_class_initializer() {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(com.belvovio.viewer.internal.shapes3.PanoseSerifStyle.class, Integer.class) {
            {
                add("Any", 0L);
                add("NoFit", 1L);
                add("StandartITrimmed", 2L);
                add("StandartIPointed", 3L);
                add("StandartISerifed", 4L);
                add("HighITrimmed", 5L);
                add("HighIPointed", 6L);
                add("HighISerifed", 7L);
                add("ConstantITrimmed", 8L);
                add("ConstantIPointed", 9L);
                add("ConstantISerifed", 10L);
                add("LowITrimmed", 11L);
                add("LowIPointed", 12L);
                add("LowISerifed", 13L);
            }
        });
    }

}
