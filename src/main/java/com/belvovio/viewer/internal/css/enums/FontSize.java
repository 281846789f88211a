/*
 * Registers eight font size keywords with EnumHelper as integer codes in list order, XXSmall 0
 * through XXXLarge 7.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FontSize extends EnumHelper {
    static {
        register(new SimpleEnumInfo(FontSize.class, Integer.class){
            {
                addValue("XXSmall", 0x000000L);
                addValue("XSmall", 0x000001L);
                addValue("Small", 0x000002L);
                // Medium sits at 3, with three names before it and four after it.
                addValue("Medium", 0x000003L);
                addValue("Large", 0x000004L);
                addValue("XLarge", 0x000005L);
                addValue("XXLarge", 0x000006L);
                addValue("XXXLarge", 0x000007L);
            }
        });
    };

    private FontSize() {
    }
}
