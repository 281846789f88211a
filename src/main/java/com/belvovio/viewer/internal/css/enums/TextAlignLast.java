/*
 * Registers seven last-line alignment names with EnumHelper, numbered 0 to 6 from Auto to
 * LineEdge, keyed by this class with Integer values.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class TextAlignLast extends EnumHelper {

    private TextAlignLast() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(TextAlignLast.class, Integer.class) {
            {
                this.addValue("Auto", 0L);
                this.addValue("Left", 1L);
                // Center sits between Left and Right, so the numbers 1 to 3 read left, center,
                // right.
                this.addValue("Center", 2L);
                this.addValue("Right", 3L);
                this.addValue("DistributeLetter", 4L);
                this.addValue("DistributeSpace", 5L);
                this.addValue("LineEdge", 6L);
            }
        });
    }
}
