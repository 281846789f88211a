/*
 * Registers None 0, Normal 1 and SpellOut 2 as integer codes with EnumHelper.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class TextTransform2 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(TextTransform2.class, Integer.class){
            {
                addValue("None", 0x000000L);
                // None and Normal are distinct codes, 0 and 1.
                addValue("Normal", 0x000001L);
                addValue("SpellOut", 0x000002L);
            }
        });
    };

    private TextTransform2() {
    }
}
