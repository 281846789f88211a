package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Pixel formats as packed ints: bits 0-7 hold a format index, bits 8-15 the bits per pixel, and
 * the flag constants sit at bit 16 and above. For example FORMAT_1BPP_INDEXED is 1 | 256 | 65536 |
 * 131072 = 196865.
 */
public final class PixelFormat2 {
    /**
     * The pixel format is undefined.
     */
    public static final int UNDEFINED = 0;
    /**
     * Shares the value 0 with UNDEFINED, so no switch or hasFlag call can tell the two apart.
     */
    public static final int DONT_CARE = 0;
    /**
     * One above the highest format index used here (14, in FORMAT_64BPP_PARGB).
     */
    public static final int MAX = 15;
    // The pixel format is indexed.
    public static final int INDEXED = 65536;
    // The format is a Windows Graphics Device Interface (GDI)-compatible format.
    public static final int GDI = 131072;
    // The format has an alpha component.
    public static final int ALPHA = 262144;
    // The pixel data contains premultiplied alpha values.
    public static final int PALPHA = 524288;
    // The format extends the color information beyond 8 bits per channel.
    public static final int EXTENDED = 1048576;
    // Canonical format flag.
    public static final int CANONICAL = 2097152;
    // 1 bit per pixel, indexed.
    public static final int FORMAT_1BPP_INDEXED = (1 | (1 << 8) | INDEXED | GDI);
    // 4 bits per pixel, indexed.
    public static final int FORMAT_4BPP_INDEXED = (2 | (4 << 8) | INDEXED | GDI);
    // 8 bits per pixel, indexed.
    public static final int FORMAT_8BPP_INDEXED = (3 | (8 << 8) | INDEXED | GDI);
    // 16 bits per pixel, grayscale.
    public static final int FORMAT_16BPP_GRAYSCALE = (4 | (16 << 8) | EXTENDED);
    // 16 bits per pixel; 5 bits for each color channel; unused bit ignored.
    public static final int FORMAT_16BPP_RGB555 = (5 | (16 << 8) | GDI);
    // 16 bits per pixel; 5, 6, and 5 bits for red, green, and blue, respectively.
    public static final int FORMAT_16BPP_RGB565 = (6 | (16 << 8) | GDI);
    // 16 bits per pixel; 1 alpha bit, and 5 bits for each color channel.
    public static final int FORMAT_16BPP_ARGB_1555 = (7 | (16 << 8) | ALPHA | GDI);
    // 24 bits per pixel; 8 bits for each color channel.
    public static final int FORMAT_24BPP_RGB = (8 | (24 << 8) | GDI);
    // 32 bits per pixel; 8 bits for each color channel; unused 8 bits ignored
    public static final int FORMAT_32BPP_RGB = (9 | (32 << 8) | GDI);
    // 32 bits per pixel; 8 bits for each color channel.
    public static final int FORMAT_32BPP_ARGB = (10 | (32 << 8) | ALPHA | GDI | CANONICAL);
    // 32 bits per pixel; 8 bits for each color channel, with premultiplied alpha.
    public static final int FORMAT_32BPP_PARGB = (11 | (32 << 8) | ALPHA | PALPHA | GDI);
    // 48 bits per pixel; 16 bits for each color channel.
    public static final int FORMAT_48BPP_RGB = (12 | (48 << 8) | EXTENDED);
    // 64 bits per pixel; 16 bits for each color channel.
    public static final int FORMAT_64BPP_ARGB = (13 | (64 << 8) | ALPHA | EXTENDED | CANONICAL);
    // 64 bits per pixel; 16 bits for each color channel, with premultiplied alpha.
    public static final int FORMAT_64BPP_PARGB = (14 | (64 << 8) | ALPHA | PALPHA | EXTENDED);

    static {
        // The numbers below repeat the composed constants as literals, so changing a constant or
        // its flags means updating its value here too. For example Format32bppArgb is 10 | 8192 |
        // ALPHA | GDI | CANONICAL = 2498570.
        EnumBase.register(new EnumBase.EnumBuilder(PixelFormat2.class, Integer.class) {
            {
                addValue("Alpha", 262144L);
                addValue("Canonical", 2097152L);
                addValue("DontCare", 0L);
                addValue("Extended", 1048576L);
                addValue("Format16bppArgb1555", 397319L);
                addValue("Format16bppGrayScale", 1052676L);
                addValue("Format16bppRgb555", 135173L);
                addValue("Format16bppRgb565", 135174L);
                addValue("Format1bppIndexed", 196865L);
                addValue("Format24bppRgb", 137224L);
                addValue("Format32bppArgb", 2498570L);
                addValue("Format32bppPArgb", 925707L);
                addValue("Format32bppRgb", 139273L);
                addValue("Format48bppRgb", 1060876L);
                addValue("Format4bppIndexed", 197634L);
                addValue("Format64bppArgb", 3424269L);
                addValue("Format64bppPArgb", 1851406L);
                addValue("Format8bppIndexed", 198659L);
                addValue("Gdi", 131072L);
                addValue("Indexed", 65536L);
                addValue("Max", 15L);
                addValue("PAlpha", 524288L);
                addValue("Undefined", 0L);
            }
        });
    }

    /**
     * True when value and flag share any bit. A flag of 0 always gives false, and a multi-bit flag
     * matches on partial overlap.
     */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    /**
     * Matches whole format values only, so a format with extra flags ORed in, UNDEFINED or a bare
     * flag returns 0. Indexed formats return 1, 4 or 8. The 16-, 24- and 32-bit formats return 8,
     * and the 48- and 64-bit formats return 16.
     */
    public static int getBitsPerPixel(int format) {
        switch (format) {
            default:
                return 0;

            case PixelFormat2.FORMAT_1BPP_INDEXED:
                return 1;

            case PixelFormat2.FORMAT_4BPP_INDEXED:
                return 4;

            case PixelFormat2.FORMAT_8BPP_INDEXED:
                return 8;

            case PixelFormat2.FORMAT_16BPP_GRAYSCALE:
            case PixelFormat2.FORMAT_16BPP_RGB555:
            case PixelFormat2.FORMAT_16BPP_RGB565:
            case PixelFormat2.FORMAT_16BPP_ARGB_1555:
                return 8;

            case PixelFormat2.FORMAT_24BPP_RGB:
            case PixelFormat2.FORMAT_32BPP_RGB:
            case PixelFormat2.FORMAT_32BPP_ARGB:
            case PixelFormat2.FORMAT_32BPP_PARGB:
                return 8;

            case PixelFormat2.FORMAT_48BPP_RGB:
            case PixelFormat2.FORMAT_64BPP_ARGB:
            case PixelFormat2.FORMAT_64BPP_PARGB:
                return 16;
        }
    }

    /**
     * Also an exact-value match, so anything not listed returns 0.
     */
    public static int getComponentCount(int format) {
        switch (format) {
            default:
                return 0;

            case PixelFormat2.FORMAT_1BPP_INDEXED:
            case PixelFormat2.FORMAT_4BPP_INDEXED:
            case PixelFormat2.FORMAT_8BPP_INDEXED:
            case PixelFormat2.FORMAT_16BPP_GRAYSCALE:
                return 1;

            case PixelFormat2.FORMAT_16BPP_RGB555:
            case PixelFormat2.FORMAT_16BPP_RGB565:
            case PixelFormat2.FORMAT_48BPP_RGB:
                return 3;

            case PixelFormat2.FORMAT_16BPP_ARGB_1555:
            case PixelFormat2.FORMAT_24BPP_RGB:
            case PixelFormat2.FORMAT_32BPP_RGB:
            case PixelFormat2.FORMAT_32BPP_ARGB:
            case PixelFormat2.FORMAT_32BPP_PARGB:
            case PixelFormat2.FORMAT_64BPP_ARGB:
            case PixelFormat2.FORMAT_64BPP_PARGB:
                return 4;
        }
    }

    /**
     * Masks come in red, green, blue order, with alpha appended when present, and each call builds
     * a new array. Every value not listed gets the 8-bit-per-channel ARGB masks; this includes
     * UNDEFINED and the 32-, 48- and 64-bit formats. 0xFF000000 is negative as an int.
     */
    public static int[] getChannelMasks(int format) {
        switch (format) {
            case PixelFormat2.FORMAT_1BPP_INDEXED:
                return new int[]{0x00000001};

            case PixelFormat2.FORMAT_4BPP_INDEXED:
                return new int[]{0x0000000F};

            case PixelFormat2.FORMAT_8BPP_INDEXED:
                return new int[]{0x000000FF};

            case PixelFormat2.FORMAT_16BPP_GRAYSCALE:
                return new int[]{0x0000FFFF};

            case PixelFormat2.FORMAT_16BPP_RGB555:
                return new int[]{0x00007C00, 0x000003E0, 0x0000001F};

            case PixelFormat2.FORMAT_16BPP_RGB565:
                return new int[]{0x0000F800, 0x000007E0, 0x0000001F};

            case PixelFormat2.FORMAT_16BPP_ARGB_1555:
                return new int[]{0x00007C00, 0x000003E0, 0x0000001F, 0x00008000};

            case PixelFormat2.FORMAT_24BPP_RGB:
                return new int[]{0x00FF0000, 0x0000FF00, 0x000000FF};

            default:
                return new int[]{0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000};
        }
    }
}
