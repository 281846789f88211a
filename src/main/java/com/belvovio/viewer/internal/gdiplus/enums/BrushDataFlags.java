/*
 * Declares bit flags for brush data as int constants and registers them as a flags enumeration
 * when the class initializes. Several flags can be combined in one value with bitwise OR and
 * tested with AND.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class BrushDataFlags extends EnumBase {
    /**
     * Each flag is its own power of two. For example, brushDataPath | brushDataTransform gives 3,
     * and 3 & brushDataTransform gives 2, which is non-zero.
     */
    public static final int brushDataPath = 1;
    public static final int brushDataTransform = 2;
    public static final int brushDataPresetColors = 4;
    public static final int brushDataBlendFactorsH = 8;
    public static final int brushDataBlendFactorsV = 16;
    /**
     * No constant uses the bit value 32; the sequence jumps from 16 to 64.
     */
    public static final int brushDataFocusScales = 64;
    public static final int brushDataIsGammaCorrected = 128;
    public static final int brushDataDoNotTransform = 256;

    static {
        register(new BrushDataFlagsRegistration());
    }

    private BrushDataFlags() {
    }

    private static final class BrushDataFlagsRegistration extends FlagsEnumInfo {
        BrushDataFlagsRegistration() {
            super(BrushDataFlags.class, Integer.class);
            addConstant("BrushDataPath", 1L);
            addConstant("BrushDataTransform", 2L);
            addConstant("BrushDataPresetColors", 4L);
            addConstant("BrushDataBlendFactorsH", 8L);
            addConstant("BrushDataBlendFactorsV", 16L);
            addConstant("BrushDataFocusScales", 64L);
            addConstant("BrushDataIsGammaCorrected", 128L);
            addConstant("BrushDataDoNotTransform", 256L);
        }
    }
}
