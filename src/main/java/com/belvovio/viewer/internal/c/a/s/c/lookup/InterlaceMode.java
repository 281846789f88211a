/*
 * Registers two named Integer values, Progressive as 0 and Interlace as 1, with EnumHelper when
 * the class loads; instances cannot be made.
 */
package com.belvovio.viewer.internal.c.a.s.c.lookup;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class InterlaceMode extends EnumHelper {
    static {
        EnumHelper.register(new SimpleEnumInfo(InterlaceMode.class, Integer.class) {
            {
                addValue("Progressive", 0L);
                addValue("Interlace", 1L);
            }
        });
    }

    private InterlaceMode() {
    }
}
