/*
 * Declares three int palette style bits, 0x1, 0x2 and 0x4, that can be OR'd into one mask. The
 * annotated class registers an EnumMember descriptor naming each bit with Integer values, from its
 * static block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class PaletteStyle extends EnumBase {
    /**
     * Each value is a single bit, so the mask 0x3 means has-alpha plus grayscale, and 0x7 sets all
     * three.
     */
    public static final int PaletteStyleHasAlpha = 0x0001;
    public static final int PaletteStyleGrayScale = 0x0002;
    public static final int PaletteStyleHalftone = 0x0004;

    static {
        register(new PaletteStyleInfo());
    }


    private PaletteStyle() {
    }

    private static final class PaletteStyleInfo extends EnumMember {

        PaletteStyleInfo() {
            super(PaletteStyle.class, Integer.class);
            addConstant("PaletteStyleHasAlpha", PaletteStyleHasAlpha);
            addConstant("PaletteStyleGrayScale", PaletteStyleGrayScale);
            addConstant("PaletteStyleHalftone", PaletteStyleHalftone);
        }
    }
}
