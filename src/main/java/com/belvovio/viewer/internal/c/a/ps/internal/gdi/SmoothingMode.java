package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * 	Specifies whether smoothing (antialiasing) is applied to lines and curves and the edges of filled areas.
 */
final class SmoothingMode extends EnumBase {
    /**
     * Specifies the default GDI mode.
     */
    public static final int gdiDefault = 0x0;
    /**
     * Specifies high speed, low quality rendering.
     */
    public static final int highSpeed = 0x1;
    /**
     * Specifies high quality, low speed rendering.
     */
    public static final int highQuality = 0x2;
    /**
     * Specifies that smoothing is not applied.
     */
    public static final int noneMode = 0x3;
    /**
     * Specifies half smoothing.
     */
    public static final int halfMode = 0x4;
    /**
     * Specifies an invalid mode.
     */
    public static final int invalid = -1;

    /**
     * No instances; the class only holds int constants and registers their names when it is
     * initialized.
     */
    private SmoothingMode() {
    }

    static {
        EnumBase.register(new SmoothingModeValues());
    }

    /**
     * Six values. The five real modes run from 0x0 to 0x4, and invalid is -1, which stays negative
     * when cast to long.
     */
    private static final class SmoothingModeValues extends EnumBase.ConstantEntry {
        SmoothingModeValues() {
            super(SmoothingMode.class, Integer.class);
            addConstant("GdiDefault", (long) gdiDefault);
            addConstant("HighSpeed", (long) highSpeed);
            addConstant("HighQuality", (long) highQuality);
            addConstant("None", (long) noneMode);
            addConstant("Half", (long) halfMode);
            addConstant("Invalid", (long) invalid);
        }
    }
}
