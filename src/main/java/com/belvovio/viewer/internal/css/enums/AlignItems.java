/*
 * Registers five named values, FlexStart through Stretch, numbered 0 to 4, with EnumHelper under
 * this class as key and Integer as value type.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class AlignItems extends EnumHelper {

    /**
     * Private so no instance is ever made; only the class object is used.
     */
    private AlignItems() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(AlignItems.class, Integer.class) {
            {
                this.addValue("FlexStart", 0L);
                this.addValue("FlexEnd", 1L);
                this.addValue("Center", 2L);
                this.addValue("Baseline", 3L);
                this.addValue("Stretch", 4L);
            }
        });
    }
}
