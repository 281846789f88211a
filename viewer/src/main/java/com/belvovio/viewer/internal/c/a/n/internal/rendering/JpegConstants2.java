/*
 * Shared constants for the JPEG reader: file extensions, band offset arrays, a reversed three-band
 * order, and color spaces where PYCC is looked up lazily.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering;

import java.awt.color.ColorSpace;

public class JpegConstants2 {
    public static final String[] jpegExtensions = new String[]{"JPEG", "jpeg", "JPG", "jpg"};

    /**
     * bandIndices[n] lists offsets 0 to n for n + 1 bands; the reader uses [2] for three bands and
     * [3] for four.
     */
    public static final int[][] bandIndices = {
            {0},
            {0, 1},
            {0, 1, 2},
            {0, 1, 2, 3}
    };

    public static final int[] bandOrder = new int[]{2, 1, 0};

    public static class ColorSpaces {
        public static final ColorSpace sRgbColorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

        private static ColorSpace pyccColorSpace = null;
        private static boolean pyccLoaded = false;

        /**
         * PYCC is requested once; if the platform rejects it, null is cached and callers such as
         * the reader's type table skip the PYCC entries.
         */
        public static ColorSpace getPyccColorSpace() {
            if (!pyccLoaded) {
                try {
                    pyccColorSpace = ColorSpace.getInstance(ColorSpace.CS_PYCC);
                } catch (IllegalArgumentException e) {
                    pyccColorSpace = null;
                } finally {
                    pyccLoaded = true;
                }
            }
            return pyccColorSpace;
        }
    }
}
