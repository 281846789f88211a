/*
 * Registers two counter modes with EnumHelper: Digits as 0 and Continuous as 1.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class CounterMode extends EnumHelper {

    /**
     * No instance is ever built; the class serves only as the registration key.
     */
    private CounterMode() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(CounterMode.class, Integer.class) {
            {
                this.addValue("Digits", 0L);
                this.addValue("Continuous", 1L);
            }
        });
    }
}
