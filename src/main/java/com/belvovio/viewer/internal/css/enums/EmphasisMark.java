/*
 * Registers eight emphasis-mark names with EnumHelper, numbered 0 to 7 from None to Sesame, keyed
 * by this class with Integer as the value type.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class EmphasisMark extends EnumHelper {

    private EmphasisMark() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(EmphasisMark.class, Integer.class) {
            {
                this.addValue("None", 0L);
                this.addValue("Filled", 1L);
                this.addValue("Open", 2L);
                this.addValue("Dot", 3L);
                this.addValue("Circle", 4L);
                // This name carries a hyphen, unlike every other name in this table, and is passed
                // exactly as written.
                this.addValue("Double-Circle", 5L);
                this.addValue("Triangle", 6L);
                this.addValue("Sesame", 7L);
            }
        });
    }
}
