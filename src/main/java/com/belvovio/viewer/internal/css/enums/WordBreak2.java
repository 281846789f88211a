/*
 * Registers three word-break names with EnumHelper: Normal 0, BreakAll 1 and KeepAll 2.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class WordBreak2 extends EnumHelper {

    private WordBreak2() {
    }

    static {
        // Runs once, when the JVM first initializes WordBreak2.
        EnumHelper.register(new SimpleEnumInfo(WordBreak2.class, Integer.class) {
            {
                this.addValue("Normal", 0L);
                this.addValue("BreakAll", 1L);
                this.addValue("KeepAll", 2L);
            }
        });
    }
}
