/*
 * Defines the two ways of handling pixels past the image border as int constants and registers
 * their names with EnumBase.
 */
package com.belvovio.viewer.internal.jpeg4;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies extrapolation mode.
 */
public final class ExtrapolationMode extends EnumBase {
    /**
     * Replicate border pixels
     */
    public static final int extrapolate = 0;
    /**
     * Truncate out of border file pixels
     */
    public static final int truncate = 1;

    private ExtrapolationMode() {
    }

    static {
        EnumBase.register(new ExtrapolationModeInfo());
    }

    private static final class ExtrapolationModeInfo extends PlainEnumInfo {
        ExtrapolationModeInfo() {
            // The names follow the same order as the constants: Extrapolate is 0 and Truncate is
            // 1.
            super(ExtrapolationMode.class, Integer.class);
            addConstant("Extrapolate", 0L);
            addConstant("Truncate", 1L);
        }
    }
}
