/*
 * Defines layer lock flags as int bit values that can be combined with bitwise OR, and registers
 * them with EnumBase as a flags enumeration when the class loads. For example,
 * LOCK_TRANSPARENT_PIXELS | LOCK_POSITION is 0x005, and LOCK_ALL is 0x007, every single-bit lock
 * set at once.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Lock flags.
 */
@FlagsAttribute2
public final class CellRange extends EnumBase {
    private CellRange() {
    }

    /**
     * No lock
     */
    public static final int NONE = 0x000;
    /**
     * Lock transparent pixels
     */
    public static final int LOCK_TRANSPARENT_PIXELS = 0x001;
    /**
     * Lock image pixels
     */
    public static final int LOCK_IMAGE_PIXELS = 0x002;
    /**
     * Lock position
     */
    public static final int LOCK_POSITION = 0x004;
    /**
     * Lock all flags
     */
    public static final int LOCK_ALL = LOCK_TRANSPARENT_PIXELS | LOCK_IMAGE_PIXELS | LOCK_POSITION;

    static {
        register(new CellRangeInfo());
    }

    private static final class CellRangeInfo
            extends FlagsEnumInfo {
        /**
         * FlagsEnumInfo rather than PlainEnumInfo marks these values as combinable bits; NONE (0)
         * and LOCK_ALL (7) are registered as names beside the three single bits.
         */
        CellRangeInfo() {
            super(CellRange.class, Integer.class);

            addConstant("None", NONE);
            addConstant("LockTransparentPixels", LOCK_TRANSPARENT_PIXELS);
            addConstant("LockImagePixels", LOCK_IMAGE_PIXELS);
            addConstant("LockPosition", LOCK_POSITION);
            addConstant("LockAll", LOCK_ALL);
        }
    }
}
