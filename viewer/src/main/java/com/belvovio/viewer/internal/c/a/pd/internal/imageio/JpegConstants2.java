/*
 * Holds the shared constants of the JPEG image I/O classes: marker codes, color transform ids, the
 * color type indices JpegImageReader uses for its specifier table, and band offsets. Its static
 * helpers decide whether a color space is a non-built-in ICC space, whether a specifier is
 * accepted and which transform it needs, how a 0 to 1 quality maps to a scale factor, and which
 * standard quantization and Huffman tables to hand out. ColorSpaceHolder looks up one extra color
 * space at most once and caches the result, null included.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageio;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGQTable;

public class JpegConstants2 {

    /**
     * Marker codes are the byte that follows 0xFF in a JPEG stream.
     */
    public static final int MARKER_TEM =               0x01;

    /**
     * The start-of-frame codes skip 0xc4, 0xc8 and 0xcc, which are DHT, JPG and DAC below.
     */
    public static final int MARKER_SOF0 =              0xc0;
    public static final int MARKER_SOF1 =              0xc1;
    public static final int MARKER_SOF2 =              0xc2;
    public static final int MARKER_SOF3 =              0xc3;
    public static final int MARKER_SOF5 =              0xc5;
    public static final int MARKER_SOF6 =              0xc6;
    public static final int MARKER_SOF7 =              0xc7;
    public static final int MARKER_SOF9 =              0xc9;
    public static final int MARKER_SOF10 =             0xca;
    public static final int MARKER_SOF11 =             0xcb;
    public static final int MARKER_SOF13 =             0xcd;
    public static final int MARKER_SOF14 =             0xce;
    public static final int MARKER_SOF15 =             0xcf;
    public static final int MARKER_DHT =               0xc4;
    public static final int MARKER_DAC =               0xcc;
    public static final int MARKER_JPG =               0xc8;

    /**
     * The eight restart markers run from 0xd0 to 0xd7, and RST_MARKER_COUNT records that count.
     */
    public static final int MARKER_RST0 =              0xd0;
    public static final int MARKER_RST1 =              0xd1;
    public static final int MARKER_RST2 =              0xd2;
    public static final int MARKER_RST3 =              0xd3;
    public static final int MARKER_RST4 =              0xd4;
    public static final int MARKER_RST5 =              0xd5;
    public static final int MARKER_RST6 =              0xd6;
    public static final int MARKER_RST7 =              0xd7;
    public static final int RST_MARKER_COUNT =         8;

    public static final int MARKER_SOI =               0xd8;
    public static final int MARKER_EOI =               0xd9;
    public static final int MARKER_SOS =               0xda;
    public static final int MARKER_DQT =               0xdb;
    public static final int MARKER_DNL =               0xdc;
    public static final int MARKER_DRI =               0xdd;
    public static final int MARKER_DHP =               0xde;
    public static final int MARKER_EXP =               0xdf;

    /**
     * Application segments APP0 to APP15 take the sixteen codes 0xe0 to 0xef.
     */
    public static final int MARKER_APP0 =              0xe0;
    public static final int MARKER_APP1 =              0xe1;
    public static final int MARKER_APP2 =              0xe2;
    public static final int MARKER_APP3 =              0xe3;
    public static final int MARKER_APP4 =              0xe4;
    public static final int MARKER_APP5 =              0xe5;
    public static final int MARKER_APP6 =              0xe6;
    public static final int MARKER_APP7 =              0xe7;
    public static final int MARKER_APP8 =              0xe8;
    public static final int MARKER_APP9 =              0xe9;
    public static final int MARKER_APP10 =             0xea;
    public static final int MARKER_APP11 =             0xeb;
    public static final int MARKER_APP12 =             0xec;
    public static final int MARKER_APP13 =             0xed;
    public static final int MARKER_APP14 =             0xee;
    public static final int MARKER_APP15 =             0xef;

    public static final int MARKER_COM =               0xfe;

    /**
     * getColorTransform returns one of these values. When no transform applies it returns -1, the
     * same value as UNDEFINED_VALUE.
     */
    public static final int TRANSFORM_UNKNOWN = 0;
    public static final int TRANSFORM_YCBCR =   1;
    public static final int TRANSFORM_YCCK =    2;
    public static final int TRANSFORM_RGB =     3;

    public static final int UNDEFINED_VALUE = -1;

    public static final int SPACE_KIND_GRAY = 0;
    public static final int SPACE_KIND_RGB = 1;
    public static final int SPACE_KIND_CMYK = 2;

    public static final String SUN_VENDOR_NAME = "Sun Microsystems, Inc.";
    public static final String VERSION_STRING = "0.5";

    public static final String[] SUPPORTED_SUFFIXES = {"JPEG", "jpeg", "JPG", "jpg"};

    /**
     * These values index typeSpecifiers in JpegImageReader, which has twelve slots, so only values
     * up to 11 can have a specifier. COLOR_ADOBE_5 (12) falls outside, and getSpecifier returns
     * null for it.
     */
    public static final int COLOR_UNKNOWN = 0;
    public static final int COLOR_GRAY = 1;
    public static final int COLOR_RGB = 2;
    public static final int COLOR_YCBCR = 3;
    public static final int COLOR_CMYK = 4;
    public static final int COLOR_YCCK = 5;
    public static final int COLOR_ADOBE_1 = 6;
    public static final int COLOR_ADOBE_2 = 7;
    public static final int COLOR_ADOBE_3 = 10;
    public static final int COLOR_ADOBE_4 = 11;
    public static final int COLOR_ADOBE_5 = 12;

    /**
     * Indexed by band count minus one; for example, BAND_OFFSETS[2] is {0, 1, 2} for three
     * interleaved bands.
     */
    public static final int[][] BAND_OFFSETS = {{0}, {0, 1}, {0, 1, 2}, {0, 1, 2, 3}};
    public static final int[] BAND_REVERSE_ORDER = {2, 1, 0};
    /**
     * Passed to scaleForQuality, this default gives 2 - 1.5 = 0.5.
     */
    public static final float DEFAULT_QUALITY = 0.75f;

    /**
     * True only for an ICC_ColorSpace that is not sRGB and equals none of the built-in linear RGB,
     * CIEXYZ, gray and getInstance(1002) spaces. Any ColorSpace that is not an ICC_ColorSpace
     * gives false.
     */
    static boolean isNonStandardIccSpace(ColorSpace cs) {
        boolean result = false;
        if (cs instanceof ICC_ColorSpace) {
            if (!cs.isCS_sRGB()) {
                if (!cs.equals(ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB))) {
                    if (!cs.equals(ColorSpace.getInstance(ColorSpace.CS_CIEXYZ))) {
                        if (!cs.equals(ColorSpace.getInstance(ColorSpace.CS_GRAY))) {
                            if (!cs.equals(ColorSpace.getInstance(1002))) {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Models with alpha are refused first. One component is always accepted. Three components are
     * accepted only when the space type is RGB with invertYck set, or YCbCr without it. Every
     * other component count is refused.
     */
    static boolean isSupportedSpecifier(ImageTypeSpecifier specifier, boolean invertYck) {
        ColorModel colorModel = specifier.getColorModel();
        if (colorModel.hasAlpha()) {
            return false;
        }
        switch (specifier.getNumComponents()) {
            case 1: {
                return true;
            }

            case 3: {
                if (invertYck) {
                    return (colorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB);
                } else {
                    return (colorModel.getColorSpace().getType() == ColorSpace.TYPE_YCbCr);
                }
            }

            default: {
                return false;
            }
        }
    }

    /**
     * YCbCr gives TRANSFORM_YCBCR whatever invertYck is, and gray gives TRANSFORM_UNKNOWN. CMYK
     * gives TRANSFORM_YCCK only with invertYck. RGB gives TRANSFORM_YCBCR with the flag and
     * TRANSFORM_UNKNOWN without it. CMYK without the flag and every other space type give -1.
     */
    static int getColorTransform(ImageTypeSpecifier specifier, boolean invertYck) {
        int result = -1;
        switch (specifier.getColorModel().getColorSpace().getType()) {
            case ColorSpace.TYPE_YCbCr: {
                return JpegConstants2.TRANSFORM_YCBCR;
            }

            case ColorSpace.TYPE_GRAY: {
                result = JpegConstants2.TRANSFORM_UNKNOWN;
                break;
            }

            case ColorSpace.TYPE_CMYK: {
                if (invertYck) {
                    result = JpegConstants2.TRANSFORM_YCCK;
                }
                break;
            }

            case ColorSpace.TYPE_RGB: {
                if (invertYck) {
                    result = JpegConstants2.TRANSFORM_YCBCR;
                } else {
                    result = JpegConstants2.TRANSFORM_UNKNOWN;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Clamps quality into (0, 1], using 0.01 for zero or negative values. The factor is 1 at 0.5,
     * falls linearly to 0 at 1.0, and rises as 0.5 / quality below 0.5: 0.25 gives 2, 0.75 gives
     * 0.5, and 0 gives 50.
     */
    static float scaleForQuality(float quality) {
        float result;
        if (quality <= 0.0F) {
            quality = 0.01F;
        }
        if (quality > 1.0F) {
            quality = 1.0F;
        }
        if (quality < 0.5F) {
            result = 0.5F / quality;
        } else {
            result = 2.0f - (2.0f * quality);
        }
        return result;
    }

    /**
     * Returns a new array on each call, with the luminance table at index 0 and the chrominance
     * table at 1, both taken from JPEGQTable's predefined tables.
     */
    static JPEGQTable[] standardQuantTables() {
        JPEGQTable[] tables = new JPEGQTable[2];
        tables[0] = JPEGQTable.K1Div2Luminance;
        tables[1] = JPEGQTable.K2Div2Chrominance;
        return tables;
    }

    /**
     * ptable true selects the standard DC tables and false the AC tables. In both cases luminance
     * comes first and chrominance second.
     */
    static JPEGHuffmanTable[] standardHuffmanTables(boolean ptable) {
        JPEGHuffmanTable[] tables = new JPEGHuffmanTable[2];
        if (ptable) {
            tables[0] = JPEGHuffmanTable.StdDCLuminance;
            tables[1] = JPEGHuffmanTable.StdDCChrominance;
        } else {
            tables[0] = JPEGHuffmanTable.StdACLuminance;
            tables[1] = JPEGHuffmanTable.StdACChrominance;
        }
        return tables;
    }

    /**
     * Caches one color space lookup in static fields shared by every caller.
     */
    public static class ColorSpaceHolder {
        public static final ColorSpace SRGB = ColorSpace.getInstance(ColorSpace.CS_sRGB);

        private static ColorSpace pyccSpace = null;

        private static boolean pyccLoaded = false;

        /**
         * pyccLoaded is set in finally, so a lookup that throws IllegalArgumentException is not
         * retried and every later call returns null. A successful lookup is served from the cache.
         */
        public static ColorSpace getPyccSpace() {
            if ((pyccSpace == null) && !pyccLoaded) {
                try {
                    pyccSpace = ColorSpace.getInstance(1002);
                } catch (IllegalArgumentException exception) {
                } finally {
                    pyccLoaded = true;
                }
            }
            return pyccSpace;
        }
    }
}
