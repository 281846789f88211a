/*
 * Registers six region-combining mode names with codes 0x0 through 0x5 and Byte as the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies how different clipping regions can be combined.
 */
public final class CombineMode extends EnumHelper {
    static {
        // Registration sits in the static initializer, so it runs once, when the JVM initializes
        // this class, and not before that.
        register(new SimpleEnumInfo(CombineMode.class, Byte.class) {
            {
                addValue("CombineModeReplace", 0x0);
                addValue("CombineModeIntersect", 0x1);
                addValue("CombineModeUnion", 0x2);
                addValue("CombineModeXor", 0x3);
                addValue("CombineModeExclude", 0x4);
                addValue("CombineModeComplement", 0x5);
            }
        });
    }

    /**
     * Private, so the class is never instantiated from outside.
     */
    private CombineMode() {}
}
