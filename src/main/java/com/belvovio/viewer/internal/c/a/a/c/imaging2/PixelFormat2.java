package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

/**
 * Pixel format values.
 **/

final public class PixelFormat2 extends EnumBase {
    static {
        // Several values combine flag bits. For example, Format8bppIndexed is 198659 = 0x30803,
        // which includes the Indexed (0x10000) and Gdi (0x20000) bits.
        register(new EnumInfo(PixelFormat2.class, Integer.class) {
            {
                addEntry("Alpha", 262144L);
                addEntry("Canonical", 2097152L);
                // DontCare and Undefined both map to 0.
                addEntry("DontCare", 0L);
                addEntry("Extended", 1048576L);
                addEntry("Format16bppArgb1555", 397319L);
                addEntry("Format16bppGrayScale", 1052676L);
                addEntry("Format16bppRgb555", 135173L);
                addEntry("Format16bppRgb565", 135174L);
                addEntry("Format1bppIndexed", 196865L);
                addEntry("Format24bppRgb", 137224L);
                addEntry("Format32bppArgb", 2498570L);
                addEntry("Format32bppPArgb", 925707L);
                addEntry("Format32bppRgb", 139273L);
                addEntry("Format48bppRgb", 1060876L);
                addEntry("Format4bppIndexed", 197634L);
                addEntry("Format64bppArgb", 3424269L);
                addEntry("Format64bppPArgb", 1851406L);
                addEntry("Format8bppIndexed", 198659L);
                addEntry("Gdi", 131072L);
                addEntry("Indexed", 65536L);
                addEntry("Max", 15L);
                addEntry("PAlpha", 524288L);
                addEntry("Undefined", 0L);
            }
        });
    }

    /**
     * Determines the existence of a flag in a number.
     *
     * @param image Ordinal value to check.
     * @param flag Flag to check.
     *
     * @return True if the argument flag is contained in the argument image.
     */
    public static boolean hasFlag(int image, int flag) {
        // Returns true when any bit of flag is set in image, so a multi-bit flag need not be fully
        // present. A flag of 0 always yields false.
        return (image & flag) != 0;
    }
}
