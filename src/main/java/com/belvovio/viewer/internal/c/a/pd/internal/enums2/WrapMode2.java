/*
 * Declares five int wrap mode codes, 0 through 4. The nested builder lists them under their field
 * names with Integer values, and the static block registers it during class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class WrapMode2 extends EnumBase {
    /**
     * The four tile variants take 0 to 3, and clamp takes 4. These are plain sequential codes, not
     * bit flags, so they are compared by equality and never OR'd.
     */
    public static final int WrapModeTile = 0;
    public static final int WrapModeTileFlipX = 1;
    public static final int WrapModeTileFlipY = 2;
    public static final int WrapModeTileFlipXY = 3;
    public static final int WrapModeClamp = 4;

    static {
        register(new WrapModeInfo());
    }

    private WrapMode2() {
    }

    private static final class WrapModeInfo extends ConstantEnumBuilder {
        WrapModeInfo() {
            super(WrapMode2.class, Integer.class);
            addConstant("WrapModeTile", WrapModeTile);
            addConstant("WrapModeTileFlipX", WrapModeTileFlipX);
            addConstant("WrapModeTileFlipY", WrapModeTileFlipY);
            addConstant("WrapModeTileFlipXY", WrapModeTileFlipXY);
            addConstant("WrapModeClamp", WrapModeClamp);
        }
    }
}
