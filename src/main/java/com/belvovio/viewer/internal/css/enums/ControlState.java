/*
 * Registers five control-state names with EnumHelper, numbered 0 to 4 in order from Auto to
 * Disabled.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class ControlState extends EnumHelper {

    private ControlState() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(ControlState.class, Integer.class) {
            {
                // A value of zero names Auto, not Normal, which is 1.
                this.addValue("Auto", 0L);
                this.addValue("Normal", 1L);
                this.addValue("Active", 2L);
                this.addValue("Inactive", 3L);
                this.addValue("Disabled", 4L);
            }
        });
    }
}
