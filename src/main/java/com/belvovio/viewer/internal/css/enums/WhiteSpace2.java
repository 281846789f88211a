/*
 * Registers three white-space names with EnumHelper, Collapse 0, Preserve 1 and PreserveBreaks 2,
 * keyed by this class with Integer values.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class WhiteSpace2 extends EnumHelper {

    /**
     * Private; the class is never instantiated.
     */
    private WhiteSpace2() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(WhiteSpace2.class, Integer.class) {
            {
                this.addValue("Collapse", 0L);
                this.addValue("Preserve", 1L);
                this.addValue("PreserveBreaks", 2L);
            }
        });
    }
}
