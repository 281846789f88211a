/*
 * Holds JPEG marker codes, transform and component indices, and default values. Static helpers
 * serve JPEG type handling: detecting custom ICC color spaces, deciding whether an image type can
 * be written directly, choosing the transform code for a color space, turning a 0..1 quality into
 * a linear scale, and supplying the standard quantization and Huffman tables. The nested
 * ColorSpaces class resolves the PYCC space once and keeps the result.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpegio;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGQTable;

public class JpegConstants2 {


    public static final int TEM = 0x01; /* temporary use */

    public static final int SOF0 = 0xC0; /* huffman baseline DCT */
    public static final int SOF1 = 0xC1; /* huffman extended sequential DCT */
    public static final int SOF2 = 0xC2; /* huffman progressive DCT */
    public static final int SOF3 = 0xC3; /* huffman sequential lossless */

    public static final int DHT = 0xC4; /* huffman table */

    public static final int SOF5 = 0xC5; /* huffman differential sequential DCT */
    public static final int SOF6 = 0xC6; /* huffman differential progressive DCT */
    public static final int SOF7 = 0xC7; /* huffman differential sequential lossless */

    public static final int JPG = 0xC8; /* reserved for JPEG extensions */
    public static final int SOF9 = 0xC9; /* arithmetic extended sequential DCT */
    public static final int SOF10 = 0xCA; /* arithmetic progressive DCT */
    public static final int SOF11 = 0xCB; /* arithmetic lossless */

    public static final int DAC = 0xCC; /* arithmetic decoding conditioning table */

    public static final int SOF13 = 0xCD; /* arithmetic differential sequential DCT */
    public static final int SOF14 = 0xCE; /* arithmetic differential progressive DCT */
    public static final int SOF15 = 0xCF; /* arithmetic differential lossless */

    public static final int RST0 = 0xD0; /* restart entropy coded data */
    public static final int RST1 = 0xD1; /* restart entropy coded data */
    public static final int RST2 = 0xD2; /* restart entropy coded data */
    public static final int RST3 = 0xD3; /* restart entropy coded data */
    public static final int RST4 = 0xD4; /* restart entropy coded data */
    public static final int RST5 = 0xD5; /* restart entropy coded data */
    public static final int RST6 = 0xD6; /* restart entropy coded data */
    public static final int RST7 = 0xD7; /* restart entropy coded data */

    public static final int PRECISION_8 = 8;

    public static final int SOI = 0xD8; /* start of image */
    public static final int EOI = 0xD9; /* end of image */
    public static final int SOS = 0xDA; /* start of scan */
    public static final int DQT = 0xDB; /* quantization tables */
    public static final int DNL = 0xDC; /* number of lines */
    public static final int DRI = 0xDD; /* restart interval */
    public static final int DHP = 0xDE; /* hierarchical progression */
    public static final int EXP = 0xDF; /* expand reference components */

    public static final int APP0 = 0xE0; /* application segments */
    public static final int APP1 = 0xE1;
    public static final int APP2 = 0xE2;
    public static final int APP3 = 0xE3;
    public static final int APP4 = 0xE4;
    public static final int APP5 = 0xE5;
    public static final int APP6 = 0xE6;
    public static final int APP7 = 0xE7;
    public static final int APP8 = 0xE8;
    public static final int APP9 = 0xE9;
    public static final int APP10 = 0xEA;
    public static final int APP11 = 0xEB;
    public static final int APP12 = 0xEC;
    public static final int APP13 = 0xED;
    public static final int APP14 = 0xEE;
    public static final int APP15 = 0xEF;

    public static final int COM = 0xFE;           /* comment */

    /**
     * getColorTransform produces these codes: 0 for RGB without the Adobe flag and for gray, 1 for
     * YCbCr and for RGB with the flag, and 2 for CMYK with the flag.
     */
    public static final int TRANSFORM_0 = 0;
    public static final int TRANSFORM_1 = 1;
    public static final int TRANSFORM_2 = 2;
    public static final int TRANSFORM_3 = 3;

    /**
     * Returned by getColorTransform when no transform applies, such as CMYK without the Adobe
     * flag.
     */
    public static final int NO_VALUE = -1;

    public static final int SCALE_0 = 0;
    public static final int SCALE_1 = 1;
    public static final int SCALE_2 = 2;

    public static final String VENDOR_SUN = "Sun Microsystems, Inc.";
    public static final String VERSION_0_5 = "0.5";
    public static final String[] JPEG_EXTENSIONS = {"JPEG", "jpeg", "JPG", "jpg"};

    public static final int COMPONENT_0 = 0;
    public static final int COMPONENT_1 = 1;
    public static final int COMPONENT_2 = 2;
    public static final int COMPONENT_3 = 3;
    public static final int COMPONENT_4 = 4;
    public static final int COMPONENT_5 = 5;
    public static final int COMPONENT_6 = 6;
    public static final int COMPONENT_7 = 7;

    public static final int COMPONENT_10 = 10;
    public static final int COMPONENT_11 = 11;
    public static final int COMPONENT_12 = 12;

    /**
     * Row k lists indices 0 through k, so CHANNEL_INDEX_TABLE[n - 1] selects the first n channels
     * for 1 to 4 channels.
     */
    public static final int [][] CHANNEL_INDEX_TABLE = {{COMPONENT_0},
            {COMPONENT_0, COMPONENT_1},
            {COMPONENT_0, COMPONENT_1, COMPONENT_2},
            {COMPONENT_0, COMPONENT_1, COMPONENT_2, COMPONENT_3},
    };
    /**
     * First three component indices in reverse order.
     */
    public static final int [] REVERSE_CHANNEL_ORDER = {COMPONENT_2, COMPONENT_1, COMPONENT_0};
    public static final float DEFAULT_QUALITY = 0.75f;

    /**
     * ColorSpace utility
     */
    static boolean isCustomIccSpace(ColorSpace simpleCS) {
        // Only ICC spaces other than the five built-in ones listed count as custom; any non-ICC
        // space gives false.
        if (simpleCS instanceof ICC_ColorSpace) {
            return !(simpleCS.isCS_sRGB()
                    || simpleCS.equals(ColorSpace.getInstance(ColorSpace.CS_CIEXYZ))
                    || simpleCS.equals(ColorSpace.getInstance(ColorSpace.CS_GRAY))
                    || simpleCS.equals(ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB))
                    || simpleCS.equals(ColorSpace.getInstance(ColorSpace.CS_PYCC))
            );
        } else {
            return false;
        }
    }

    /**
     * Check whether the spec allows direct copying raster data into the
     * corresponding BufferedImage.
     */
    static boolean isDirectWritable(ImageTypeSpecifier imageType, boolean writeAdobeTransform) {
        ColorModel cm = imageType.getColorModel();

        // Any alpha disqualifies the type, whatever its band count.
        if (cm.hasAlpha()) {
            return false;
        }

        int nBands = imageType.getNumComponents();
        // One band is always writable directly; apart from one, only three bands can pass.
        if (nBands == 1) {
            return true;
        }
        if (nBands != 3) {
            return false;
        }

        // With the Adobe transform only RGB qualifies, and without it only YCbCr does.
        if (writeAdobeTransform) {
            if (cm.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
                return true;
            }
        } else {
            if (cm.getColorSpace().getType() == ColorSpace.TYPE_YCbCr) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determine suitable properties from the spec.
     */
    static int getColorTransform(ImageTypeSpecifier imageType, boolean writeAdobeTransform) {
        ColorModel cm = imageType.getColorModel();
        int cType = cm.getColorSpace().getType();

        // Stays NO_VALUE for CMYK without the Adobe flag and for color space types not listed.
        int transform = JpegConstants2.NO_VALUE;

        switch (cType) {
            case ColorSpace.TYPE_RGB:
                if (writeAdobeTransform) {
                    transform = JpegConstants2.TRANSFORM_1;
                } else {
                    transform = JpegConstants2.TRANSFORM_0;
                }
                break;
            case ColorSpace.TYPE_YCbCr:
                transform = JpegConstants2.TRANSFORM_1;
                break;
            case ColorSpace.TYPE_GRAY:
                transform = JpegConstants2.TRANSFORM_0;
                break;
            case ColorSpace.TYPE_CMYK:
                if (writeAdobeTransform) {
                    transform = JpegConstants2.TRANSFORM_2;
                }
                break;
            default:
                break;
        }
        return transform;
    }

    /**
     * Returns a "linear" quality factor.
     */
    static float getQualityScale(float origQuality) {
        float quality = origQuality;
        // Clamps to (0, 1]: zero or negative becomes 0.01, which yields scale 50.
        if (quality <= 0.0F) quality = 0.01F;
        if (quality > 1.0F) quality = 1.0F;

        float scale;            // Convert to a linear quality scale

        // Below 0.5 the scale is 0.5 / quality, for example 0.25 gives 2.0; from 0.5 up it is 2 -
        // 2 * quality, for example 0.75 gives 0.5 and 1.0 gives 0; both branches give 1.0 at 0.5.
        if (quality < 0.5F)
            scale = 0.5F / quality;
        else
            scale = 2.0F - quality * 2.0F;
        return scale;
    }

    static JPEGQTable[] getStandardQuantTables() {
        // Each call builds a new array, but its elements are the shared static JPEGQTable
        // instances: luminance at index 0, chrominance at index 1.
        JPEGQTable [] quantTables = new JPEGQTable[2];

        quantTables[0] = JPEGQTable.K1Div2Luminance;
        quantTables[1] = JPEGQTable.K2Div2Chrominance;

        return quantTables;
    }

    /**
     * isDC picks the DC pair, otherwise the AC pair; luminance is at index 0 and chrominance at
     * index 1.
     */
    static JPEGHuffmanTable[] getStandardHuffmanTables(boolean isDC) {
        JPEGHuffmanTable [] huffTables = new JPEGHuffmanTable[2];

        if (isDC) {
            huffTables[0] = JPEGHuffmanTable.StdDCLuminance;
            huffTables[1] = JPEGHuffmanTable.StdDCChrominance;
        } else {
            huffTables[0] = JPEGHuffmanTable.StdACLuminance;
            huffTables[1] = JPEGHuffmanTable.StdACChrominance;
        }

        return huffTables;
    }

    public static class ColorSpaces {

        public static final ColorSpace SRGB_SPACE
                = ColorSpace.getInstance(ColorSpace.CS_sRGB);

        /**
         * fallbackResolved is set in finally, so a failed lookup is not retried and later calls
         * return null.
         */
        private static ColorSpace fallbackSpace = null;
        private static boolean fallbackResolved = false;

        /**
         * Returns the PYCC color space, or null if it is unavailable.
         * The lookup is done only once.
         */
        public static ColorSpace getFallbackSpace() {
            // The lookup runs only on the first call; later calls return the stored result.
            if (!fallbackResolved) {
                try {
                    fallbackSpace =
                            ColorSpace.getInstance(ColorSpace.CS_PYCC);
                } catch (IllegalArgumentException e) {
                    // PYCC space is unavailable; the result stays unset
                } finally {
                    fallbackResolved = true;
                }
            }
            return fallbackSpace;
        }
    }
}
