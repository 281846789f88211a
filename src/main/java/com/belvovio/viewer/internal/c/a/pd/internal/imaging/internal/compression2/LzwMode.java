/*
 * Names the LZW coding variants (GIF, linear GIF, TIFF and lossy GIF) as int constants and
 * registers their display names with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LzwMode extends EnumBase {

    public static final int GIF = 0;

    public static final int GIF_LINEAR = 1;

    public static final int TIFF = 2;

    public static final int GIF_LOSSY = 3;

    private LzwMode() {
    }

    private static final class LzwModeInfo extends EnumBase.ConstantEnumBuilder {

        LzwModeInfo() {
            super(LzwMode.class, Integer.class);
            addConstant("Gif", GIF);
            addConstant("GifLinear", GIF_LINEAR);
            addConstant("Tiff", TIFF);
            addConstant("GifLossy", GIF_LOSSY);
        }
    }

    // Register the constant names with EnumBase
    static {
        // Runs once at class load, so the names are available before any lookup by value.
        EnumBase.register(new LzwModeInfo());
    }

}
