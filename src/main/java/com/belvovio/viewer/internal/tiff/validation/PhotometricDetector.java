/*
 * Classifies TIFF options into one of four Baseline image kinds by testing photometric,
 * compression and bit depths in a fixed order and returning the first match. It returns 0 when
 * nothing fits or the orientation value is non-zero. The tests mirror the rules BaselineValidator
 * enforces, except that the RGB kind also requires getSamplesPerPixel of at least 3 and no
 * ColorMap. Null options throw ArgumentNullException3, and a non-matching image yields 0 rather
 * than an exception.
 */
package com.belvovio.viewer.internal.tiff.validation;

import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.imaging.core.engine.system.ArgumentNullException3;

public class PhotometricDetector {
    // Returns 1 for bi-level, 2 for grayscale, 3 for palette-color and 4 for RGB full color baseline images, otherwise 0.
    public static int detectPhotometric(TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        if (options.getOrientation() != 0) {
            return 0;
        }

        int photometric = options.getPhotometric();
        int compression = options.getCompression();
        int[] bitsPerSample = options.getBitsPerSample();

        // The bi-level test needs 1 bit, and the next two need 4 or 8, so the first three tests
        // cannot both match.
        if (((photometric == 0) || (photometric == 1))
                && (((compression == 1) || (compression == 32773)) || (compression == 2))
                && ((bitsPerSample.length == 1) && ((bitsPerSample[0] & 0xffff) == 1))) {
            return 1;
        }

        if (((photometric == 0) || (photometric == 1))
                && ((compression == 1) || (compression == 32773))
                && ((bitsPerSample.length == 1) && (((bitsPerSample[0] & 0xffff) == 4) || ((bitsPerSample[0] & 0xffff) == 8)))) {
            return 2;
        }

        if ((photometric == 3)
                && ((compression == 1) || (compression == 32773))
                && ((bitsPerSample.length == 1) && (((bitsPerSample[0] & 0xffff) == 4) || ((bitsPerSample[0] & 0xffff) == 8)))) {
            return 3;
        }

        if ((photometric == 2)
                && ((compression == 1) || (compression == 32773))
                && ((bitsPerSample.length >= 3)
                && (((bitsPerSample[0] & 0xffff) == 8) && ((bitsPerSample[1] & 0xffff) == 8) && ((bitsPerSample[2] & 0xffff) == 8))
                && ((options.getSamplesPerPixel() & 0xffff) >= 3 && options.getColorMap() == null))) {
            return 4;
        }

        return 0;
    }
}
