package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class WrapMode2 extends EnumBase {

    /**
     * Values run 0 to 4 without gaps; each must equal the value registered under the same name in
     * WrapModeRegistration.
     */
    public static final int wrapModeTile = 0;
    public static final int wrapModeTileFlipX = 1;
    public static final int wrapModeTileFlipY = 2;
    public static final int wrapModeTileFlipXY = 3;
    public static final int wrapModeClamp = 4;

    // <summary>
    // Enumeration type that contains members that specify how repeated copies of an image are used to tile an area.
    // </summary>
    static {
        register(new WrapModeRegistration());
    }

    private WrapMode2() {
    }

    /**
     * Lists every constant by name and value; a new mode must be added here as well as above, or
     * the two lists disagree.
     */
    private static final class WrapModeRegistration extends PlainEnumInfo {
        WrapModeRegistration() {
            super(WrapMode2.class, Integer.class);
            addConstant("WrapModeTile", 0L);
            addConstant("WrapModeTileFlipX", 1L);
            addConstant("WrapModeTileFlipY", 2L);
            addConstant("WrapModeTileFlipXY", 3L);
            addConstant("WrapModeClamp", 4L);
        }
    }
}
