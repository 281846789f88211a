/*
 * Registers five input modes with EnumHelper as integer codes, Numeric 0 through Alphanumeric 4.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class InputMode extends EnumHelper {
    static {
        register(new SimpleEnumInfo(InputMode.class, Integer.class){
            {
                addValue("Numeric", 0x000000L);
                addValue("Digits", 0x000001L);
                addValue("Alpha", 0x000002L);
                addValue("Latin", 0x000003L);
                // Alphanumeric is a separate code, 4, not a combination of Alpha 2 and Numeric 0.
                addValue("Alphanumeric", 0x000004L);
            }
        });
    };

    private InputMode() {
    }
}
