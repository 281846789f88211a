/*
 * Registers Normal as 0 and BreakWord as 1 with EnumHelper when the class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class WordWrap extends EnumHelper {
    static {
        // Runs once, at class initialization.
        register(new SimpleEnumInfo(WordWrap.class, Integer.class){
            {
                addValue("Normal", 0x000000L);
                addValue("BreakWord", 0x000001L);
            }
        });
    };

    private WordWrap() {
    }
}
