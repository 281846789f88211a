/*
 * Registers a two-entry table with EnumHelper, Scroll as 0 and Fixed as 1, with Integer as the
 * value type.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class BackgroundAttachment extends EnumHelper {

    private BackgroundAttachment() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(BackgroundAttachment.class, Integer.class) {
            {
                // Numbers are written as long literals while the registered value type is
                // Integer.class.
                this.addValue("Scroll", 0L);
                this.addValue("Fixed", 1L);
            }
        });
    }
}
