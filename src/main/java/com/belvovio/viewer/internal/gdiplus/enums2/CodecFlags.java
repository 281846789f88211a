/*
 * Registers three flag names under a FlagsEnumInfo with Short as the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Codec flags for an encoder/decoder.
 */
public final class CodecFlags extends EnumHelper {
    static {
        register(new FlagsEnumInfo(CodecFlags.class, Short.class) {
            {
                // Each code is a distinct single bit, 0x2, 0x8 and 0x10, so they combine by OR
                // without overlap, e.g. 0x2 | 0x10 = 0x12.
                addValue("C", 0x2);
                addValue("R", 0x8);
                addValue("P", 0x10);
            }
        });
    }

    private CodecFlags() {}
}
