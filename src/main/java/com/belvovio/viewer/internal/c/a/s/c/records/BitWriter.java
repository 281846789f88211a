/*
 * Registers seven named Integer values, 0 through 6, for this class with EnumHelper so they can be
 * formatted or looked up by name. The private constructor means the class is never instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class BitWriter extends EnumHelper {
    static {
        register(new SimpleEnumInfo(BitWriter.class, Integer.class) {
            {
                addValue("Lineto", 0);
                addValue("CurveTo", 1);
                addValue("MoveTo", 2);
                addValue("Close", 3);
                addValue("End", 4);
                addValue("Escape", 5);
                addValue("ClientEscape", 6);
            }
        });
    }

    private BitWriter() {
    }
}
