/*
 * Registers three visibility names with EnumHelper, Visible 0, Hidden 1 and Collapse 2.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class VisibilityMode extends EnumHelper {

    private VisibilityMode() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(VisibilityMode.class, Integer.class) {
            {
                // Visible is 0, so a zero value names the visible state.
                this.addValue("Visible", 0L);
                this.addValue("Hidden", 1L);
                this.addValue("Collapse", 2L);
            }
        });
    }
}
