package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * 	Specifies the bitmap stretching mode.
 */
final class StretchMode extends EnumBase {
    /**
     * Deletes all black pixels.
     */
    public static final int blackOnWhite = 0x1;
    /**
     * Deletes all white pixels.
     */
    public static final int whiteOnBlack = 0x2;
    /**
     * Specifies color-on-color stretching.
     */
    public static final int colorOnColor = 0x3;
    /**
     * Maps pixels from the source rectangle into square blocks in the destination rectangle,
     * averaging the pixel values from the source rectangle to create the pixel color for the block of pixels in the destination rectangle.
     */
    public static final int halftone = 0x4;

    /**
     * No instances; only the int constants are used.
     */
    private StretchMode() {

    }

    static {
        EnumBase.register(new StretchModeValues());
    }

    /**
     * Four codes from 0x1 to 0x4, with no zero entry. colorOnColor 0x3 shares bits with
     * blackOnWhite and whiteOnBlack, so a mode is matched by equality, not by a bit test.
     */
    private static final class StretchModeValues extends EnumBase.ConstantEntry {
        StretchModeValues() {
            super(StretchMode.class, Integer.class);
            addConstant("BlackOnWhite", (long) blackOnWhite);
            addConstant("WhiteOnBlack", (long) whiteOnBlack);
            addConstant("ColorOnColor", (long) colorOnColor);
            addConstant("Halftone", (long) halftone);
        }
    }
}
