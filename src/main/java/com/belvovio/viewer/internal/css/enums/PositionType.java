/*
 * Registers four positioning names with EnumHelper, Static 0, Relative 1, Absolute 2 and Fixed 3,
 * when the JVM initializes this class.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class PositionType extends EnumHelper {

    /**
     * Only the class object matters, as the key for the registration below.
     */
    private PositionType() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(PositionType.class, Integer.class) {
            {
                this.addValue("Static", 0L);
                this.addValue("Relative", 1L);
                this.addValue("Absolute", 2L);
                this.addValue("Fixed", 3L);
            }
        });
    }
}
