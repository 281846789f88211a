/*
 * Registers six timing names with EnumHelper, numbered 0 to 5 from Linear to CubicBezier, under
 * this class with Integer values.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class TimingFunction extends EnumHelper {

    private TimingFunction() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(TimingFunction.class, Integer.class) {
            {
                this.addValue("Linear", 0L);
                this.addValue("Ease", 1L);
                this.addValue("EaseIn", 2L);
                this.addValue("EaseOut", 3L);
                this.addValue("EaseInOut", 4L);
                // This entry is only a name and a number; no curve parameters are stored in the
                // table.
                this.addValue("CubicBezier", 5L);
            }
        });
    }
}
