/*
 * Registers nine stretch names with EnumHelper as integer codes, Normal 0 and then UltraCondensed
 * 1 through UltraExpanded 8.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FontStretch extends EnumHelper {
    static {
        register(new SimpleEnumInfo(FontStretch.class, Integer.class){
            {
                // Normal takes 0, so the condensed names occupy 1 to 4 and the expanded names 5 to
                // 8.
                addValue("Normal", 0x000000L);
                addValue("UltraCondensed", 0x000001L);
                addValue("ExtraCondensed", 0x000002L);
                addValue("Condensed", 0x000003L);
                addValue("SemiCondensed", 0x000004L);
                addValue("SemiExpanded", 0x000005L);
                addValue("Expanded", 0x000006L);
                addValue("ExtraExpanded", 0x000007L);
                addValue("UltraExpanded", 0x000008L);
            }
        });
    };

    private FontStretch() {
    }
}
