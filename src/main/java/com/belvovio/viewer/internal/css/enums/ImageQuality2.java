/*
 * Registers five quality levels with EnumHelper, numbered 0 to 4 from XLow to XHigh, so a larger
 * number always names a higher level in this table.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class ImageQuality2 extends EnumHelper {

    private ImageQuality2() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(ImageQuality2.class, Integer.class) {
            {
                this.addValue("XLow", 0L);
                this.addValue("Low", 1L);
                this.addValue("Medium", 2L);
                this.addValue("High", 3L);
                this.addValue("XHigh", 4L);
            }
        });
    }
}
