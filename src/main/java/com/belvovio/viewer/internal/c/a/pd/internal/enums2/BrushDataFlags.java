/*
 * Defines bit-flag constants for brush data, each a distinct single bit, so several can be OR'd
 * into one int mask. A private nested descriptor records every constant's name and value with
 * Integer as its value type. The static block hands that descriptor to the inherited register
 * method once, when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class BrushDataFlags extends EnumBase {
    public static final int BrushDataPath = 0x00000001;
    public static final int BrushDataTransform = 0x00000002;
    public static final int BrushDataPresetColors = 0x00000004;
    public static final int BrushDataBlendFactorsH = 0x00000008;
    public static final int BrushDataBlendFactorsV = 0x00000010;
    /**
     * Values step 0x1, 0x2, 0x4, 0x8 and 0x10, then jump to 0x40, leaving bit 0x20 unassigned.
     * Because each value is still a single bit, a mask such as BrushDataPath |
     * BrushDataFocusScales = 0x41 splits back into exactly those two names.
     */
    public static final int BrushDataFocusScales = 0x00000040;
    public static final int BrushDataIsGammaCorrected = 0x00000080;
    public static final int BrushDataDoNotTransform = 0x00000100;

    static {
        register(new BrushDataFlagsInfo());
    }

    private BrushDataFlags() {
    }

    private static final class BrushDataFlagsInfo extends EnumMember {

        BrushDataFlagsInfo() {
            super(BrushDataFlags.class, Integer.class);
            addConstant("BrushDataPath", BrushDataPath);
            addConstant("BrushDataTransform", BrushDataTransform);
            addConstant("BrushDataPresetColors", BrushDataPresetColors);
            addConstant("BrushDataBlendFactorsH", BrushDataBlendFactorsH);
            addConstant("BrushDataBlendFactorsV", BrushDataBlendFactorsV);
            addConstant("BrushDataFocusScales", BrushDataFocusScales);
            addConstant("BrushDataIsGammaCorrected", BrushDataIsGammaCorrected);
            addConstant("BrushDataDoNotTransform", BrushDataDoNotTransform);
        }
    }
}
