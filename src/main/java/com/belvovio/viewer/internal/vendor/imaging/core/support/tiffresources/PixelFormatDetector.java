/*
 * Maps TIFF options to a small integer pixel-format code by testing photometric interpretation,
 * compression and bits per sample against four rules in a fixed order and returning on the first
 * match. Detection runs only when getPixelType() returns 0; any other pixel type yields 0 without
 * looking at the other fields. Input that matches no rule also yields 0. The 1-bit rule comes
 * first, so a single 1-bit sample is never taken for the 4/8-bit grayscale case.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.support.tiffresources;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;

/**
 * Pixel format detector
 */
public final class PixelFormatDetector {
    // Photometric: 0/1 grayscale, 2 RGB, 3 palette. Compression: 1 none, 2 CCITT RLE, 32773 PackBits.
    // Result: 1 one bit per pixel, 2 grayscale, 3 indexed, 4 RGB, 0 unknown.
    public static int detectPixelFormat(TiffOptions2 options) {
        // A null options object is rejected before any getter is called.
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        if (options.getPixelType() == 0) {
            final int photometric = options.getPhotometric();
            final int compression = options.getCompression();
            final int[] bitsPerSample = options.getBitsPerSample();
            // Sample sizes are masked with 0xFFFF so they compare as unsigned 16-bit values; for
            // example photometric 1, compression 2 and bits {1} returns 1 here.
            if ((photometric == 0 ||
                    photometric == 1) &&
                    (compression == 1 ||
                            compression == 32773 ||
                            compression == 2) &&
                    bitsPerSample.length == 1 && (bitsPerSample[0] & 0xFFFF) == 1) {
                return 1;
            }

            // CCITT compression is accepted only by the 1-bit rule above, so photometric 0 with
            // compression 2 and bits {8} falls past every rule to 0.
            if ((photometric == 0 ||
                    photometric == 1) &&
                    (compression == 1 ||
                            compression == 32773) && bitsPerSample.length == 1 &&
                    ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8)) {
                return 2;
            }

            if (photometric == 3 &&
                    (compression == 1 ||
                            compression == 32773) && bitsPerSample.length == 1 &&
                    ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8)) {
                return 3;
            }

            // RGB needs at least three samples, the first three 8 bits each, a samples-per-pixel
            // count of 3 or more and no color map; bits {8,8,8,8} with 4 samples passes, bits
            // {16,16,16} does not.
            if (photometric == 2 &&
                    (compression == 1 ||
                            compression == 32773) && bitsPerSample.length >= 3
                    && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 &&
                    (bitsPerSample[2] & 0xFFFF) == 8 && (options.getSamplesPerPixel() & 0xFFFF) >= 3
                    && options.getColorMap() == null) {
                return 4;
            }

            return 0;
        }

        return 0;
    }
}
