/*
 * Registers four line-height kinds with EnumHelper, numbered 0 to 3 from InlineLineHeight to
 * GridHeight, keyed by this class with Integer values.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class LineHeightType extends EnumHelper {

    /**
     * Private so the class is never instantiated.
     */
    private LineHeightType() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(LineHeightType.class, Integer.class) {
            {
                this.addValue("InlineLineHeight", 0L);
                this.addValue("BlockLineHeight", 1L);
                this.addValue("MaxHeight", 2L);
                this.addValue("GridHeight", 3L);
            }
        });
    }
}
