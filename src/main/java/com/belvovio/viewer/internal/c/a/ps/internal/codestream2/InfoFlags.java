/*
 * Defines eight bit flags, each a distinct power of two, so they can be combined with bitwise OR
 * and tested with AND. It registers them by name with EnumBase as a flags type.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

@com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute

public final class InfoFlags extends com.belvovio.viewer.internal.vendor.lib.ps.system.EnumBase {

    public static final int imgInfo = 0x1;

    public static final int j2kMainHeaderInfo = 0x2;

    public static final int j2kTileHeaderInfo = 0x4;

    public static final int j2kTileComponentInfo = 0x8;

    public static final int j2kMainHeaderIndex = 0x10;

    public static final int j2kTileHeaderIndex = 0x20;

    /**
     * The bit 0x40 is not assigned in this set, so Jp2Info takes 0x80.
     */
    public static final int jp2Info = 0x80;

    public static final int jp2Index = 0x100;


    static {
        // Runs once, when the class is initialized. The names are therefore registered only after
        // InfoFlags is first loaded.
        com.belvovio.viewer.internal.vendor.lib.ps.system.EnumBase
                .register(new com.belvovio.viewer.internal.c.a.ps.internal.codestream2.InfoFlags.InfoFlagsRegistration());
    }

    /**
     * Private, so no code outside the class can create an instance.
     */
    private InfoFlags() {
    }

    /**
     * Uses the FlagsEntry base, not the ConstantEntry used by PredictionMode and SampleKind. Each
     * int is widened to long for addConstant.
     */
    private static final class InfoFlagsRegistration extends com.belvovio.viewer.internal.vendor.lib.ps.system.EnumBase.FlagsEntry {
        InfoFlagsRegistration() {
            super(com.belvovio.viewer.internal.c.a.ps.internal.codestream2.InfoFlags.class, Integer.class);
            addConstant("ImgInfo", (long) imgInfo);
            addConstant("J2KMainHeaderInfo", (long) j2kMainHeaderInfo);
            addConstant("J2KTileHeaderInfo", (long) j2kTileHeaderInfo);
            addConstant("J2KTileComponentInfo", (long) j2kTileComponentInfo);
            addConstant("J2KMainHeaderIndex", (long) j2kMainHeaderIndex);
            addConstant("J2KTileHeaderIndex", (long) j2kTileHeaderIndex);
            addConstant("Jp2Info", (long) jp2Info);
            addConstant("Jp2Index", (long) jp2Index);
        }
    }
}
