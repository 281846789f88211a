/*
 * Registers five justification names with EnumHelper, numbered 0 to 4 from FlexStart to
 * SpaceAround.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class JustifyContent2 extends EnumHelper {

    private JustifyContent2() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(JustifyContent2.class, Integer.class) {
            {
                // FlexStart, FlexEnd and Center carry the same numbers, 0 to 2, as in AlignItems;
                // from 3 on the two tables differ.
                this.addValue("FlexStart", 0L);
                this.addValue("FlexEnd", 1L);
                this.addValue("Center", 2L);
                this.addValue("SpaceBetween", 3L);
                this.addValue("SpaceAround", 4L);
            }
        });
    }
}
