/*
 * Registers eight integer codes with EnumHelper, from Central 0 to Mathematical 7, so each
 * baseline name maps to one distinct number.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class BaselineShift extends EnumHelper {
    static {
        register(new SimpleEnumInfo(BaselineShift.class, Integer.class){
            {
                addValue("Central", 0x000000L);
                addValue("Middle", 0x000001L);
                addValue("AfterEdge", 0x000002L);
                addValue("TextAfterEdge", 0x000003L);
                addValue("Ideographic", 0x000004L);
                addValue("Alphabetic", 0x000005L);
                addValue("Hanging", 0x000006L);
                // Codes run 0 to 7 with no gaps, so a name added after Mathematical would take 8
                // to keep them consecutive.
                addValue("Mathematical", 0x000007L);
            }
        });
    };

    private BaselineShift() {
    }
}
