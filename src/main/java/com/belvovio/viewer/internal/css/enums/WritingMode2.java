/*
 * Registers three writing modes with EnumHelper, HorizontalTb 0, VerticalRl 1 and VerticalLr 2,
 * under this class with Integer values.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class WritingMode2 extends EnumHelper {

    /**
     * Private so no instance exists; only the class is used.
     */
    private WritingMode2() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(WritingMode2.class, Integer.class) {
            {
                this.addValue("HorizontalTb", 0L);
                this.addValue("VerticalRl", 1L);
                this.addValue("VerticalLr", 2L);
            }
        });
    }
}
