/*
 * Registers four keyword weights with EnumHelper, Normal 0, Bold 1, Bolder 2 and Lighter 3; the
 * numbers are positions in this table, not weight values such as 400 or 700.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class FontWeight extends EnumHelper {

    private FontWeight() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(FontWeight.class, Integer.class) {
            {
                this.addValue("Normal", 0L);
                this.addValue("Bold", 1L);
                this.addValue("Bolder", 2L);
                this.addValue("Lighter", 3L);
            }
        });
    }
}
