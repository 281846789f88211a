/*
 * Integer pixel format codes built from flag bits, with hasFlag testing those bits and getMasks
 * giving the channel bit masks for a format. A static block registers every constant's name and
 * value with EnumHelper, so the constants can be looked up by name.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

public final class PixelFormats {
    /**
     * The six flags are single bits, 65536 doubling up to 2097152, so they can be combined with |
     * and tested with hasFlag.
     */
    public static final int Indexed = 65536;
    public static final int Gdi = 131072;
    public static final int Alpha = 262144;
    public static final int PAlpha = 524288;
    public static final int Extended = 1048576;
    public static final int Canonical = 2097152;
    public static final int Undefined = 0;
    public static final int DontCare = 0;
    public static final int Max = 15;
    public static final int Format1bppIndexed = 196865;
    public static final int Format4bppIndexed = 197634;
    public static final int Format8bppIndexed = 198659;
    public static final int Format16bppGrayScale = 1052676;
    public static final int Format16bppRgb555 = 135173;
    public static final int Format16bppRgb565 = 135174;
    public static final int Format16bppArgb1555 = 397319;
    public static final int Format24bppRgb = 137224;
    public static final int Format32bppRgb = 139273;
    public static final int Format32bppPArgb = 925707;
    public static final int Format32bppArgb = 2498570;
    public static final int Format48bppRgb = 1060876;
    public static final int Format64bppPArgb = 1851406;
    public static final int Format64bppArgb = 3424269;

    /**
     * True if any bit of flags is set in format, not only when all are: hasFlag(Format32bppArgb,
     * Alpha) is true because 2498570 & 262144 is nonzero, while hasFlag(Format24bppRgb, Alpha) is
     * false since 137224 & 262144 is 0. A flags value of 0, such as Undefined, always gives false.
     */
    public static boolean hasFlag(int format, int flags) {
        return (format & flags) != 0;
    }

    /**
     * Masks run from the highest bits down; 1555 adds 32768 for its top bit, and 565 gives green
     * six bits (2016). Formats without a case, including the 48- and 64-bit ones, get the same
     * four masks as the 32-bit formats, where -16777216 is the top byte as a signed int.
     */
    public static int[] getMasks(int format) {
        switch (format) {
            case Format16bppArgb1555:
                return new int[]{31744, 992, 31, 32768};
            case Format16bppRgb555:
                return new int[]{31744, 992, 31};
            case Format16bppRgb565:
                return new int[]{63488, 2016, 31};
            case Format1bppIndexed:
                return new int[]{1};
            case Format24bppRgb:
                return new int[]{16711680, 65280, 255};
            case Format32bppArgb:
            case Format32bppRgb:
            case Format32bppPArgb:
                return new int[]{16711680, 65280, 255, -16777216};
            case Format4bppIndexed:
                return new int[]{15};
            case Format8bppIndexed:
                return new int[]{255};
            case Format16bppGrayScale:
                return new int[]{65535};
            default:
                return new int[]{16711680, 65280, 255, -16777216};
        }
    }

    static {
        EnumHelper.register(new PixelFormatEnumInfo(Integer.class));
    }

    private static class PixelFormatEnumInfo extends EnumHelper.ValueEnumInfo {

        /**
         * Names are added alphabetically as Long values equal to the constants of the same name; a
         * new constant needs a matching entry here to be found by name, and Undefined and DontCare
         * share 0.
         */
        PixelFormatEnumInfo(Class cls) {
            super(PixelFormats.class, cls);

            addValue("Alpha", new Long(262144L));
            addValue("Canonical", new Long(2097152L));
            addValue("DontCare", new Long(0L));
            addValue("Extended", new Long(1048576L));
            addValue("Format16bppArgb1555", new Long(397319L));
            addValue("Format16bppGrayScale", new Long(1052676L));
            addValue("Format16bppRgb555", new Long(135173L));
            addValue("Format16bppRgb565", new Long(135174L));
            addValue("Format1bppIndexed", new Long(196865L));
            addValue("Format24bppRgb", new Long(137224L));
            addValue("Format32bppArgb", new Long(2498570L));
            addValue("Format32bppPArgb", new Long(925707L));
            addValue("Format32bppRgb", new Long(139273L));
            addValue("Format48bppRgb", new Long(1060876L));
            addValue("Format4bppIndexed", new Long(197634L));
            addValue("Format64bppArgb", new Long(3424269L));
            addValue("Format64bppPArgb", new Long(1851406L));
            addValue("Format8bppIndexed", new Long(198659L));
            addValue("Gdi", new Long(131072L));
            addValue("Indexed", new Long(65536L));
            addValue("Max", new Long(15L));
            addValue("PAlpha", new Long(524288L));
            addValue("Undefined", new Long(0L));
        }
    }
}
