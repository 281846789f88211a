/*
 * Registers two integer codes with EnumHelper: ConsiderShifts is 0 and DisregardShifts is 1.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class BidiShifts extends EnumHelper {
    static {
        // Runs once, when the JVM initializes this class.
        register(new SimpleEnumInfo(BidiShifts.class, Integer.class){
            {
                addValue("ConsiderShifts", 0x000000L);
                addValue("DisregardShifts", 0x000001L);
            }
        });
    };

    private BidiShifts() {
    }
}
