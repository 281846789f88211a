package com.belvovio.viewer.internal.core.api.shapes.imaging.tiff2;

import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

/**
 * Maps TIFF options to a predictor code from 0 to 4, where 0 means no prediction.
 */
public class TiffPredictorDetector {
    /**
     * Detects the TIFF predictor by examining the provided options.
     *
     * @param options TIFF options.
     * @return The detected TIFF predictor value.
     */
    public static int detectPredictor(TiffOptions2 options) {
        // A null argument is rejected before any property is read.
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        // Detection is only done for format 0
        if (options.getFormat() != 0) {
            return 0;
        }

        // Prepare commonly used properties
        int photometricInterpretation = options.getPhotometricInterpretation();
        int compression = options.getCompression();
        // Must not be null. Each entry is compared on its low 16 bits only.
        int[] bitsPerSample = options.getBitsPerSample();

        // Photometric: 0 = white is zero, 1 = black is zero, 2 = RGB, 3 = palette.
        // Compression: 1 = none, 2 = CCITT RLE, 32773 = PackBits.

        // Check for 1 bit
        if ((photometricInterpretation == 0 || photometricInterpretation == 1)
                && (compression == 1 || compression == 32773 || compression == 2)
                && bitsPerSample.length == 1 && ((bitsPerSample[0] & 0xFFFF) == 1)) {
            // Only the 1-bit case also accepts CCITT RLE compression.
            return 1;
        }

        // Check for 4 or 8 bits bilevel or grayscale
        if ((photometricInterpretation == 0 || photometricInterpretation == 1)
                && (compression == 1 || compression == 32773)
                && bitsPerSample.length == 1 && (((bitsPerSample[0] & 0xFFFF) == 4) || ((bitsPerSample[0] & 0xFFFF) == 8))) {
            // Gray or bilevel at 4 or 8 bits; CCITT RLE is not accepted here.
            return 2;
        }

        // Check for palette color
        if (photometricInterpretation == 3 && (compression == 1 || compression == 32773)
                && bitsPerSample.length == 1 && (((bitsPerSample[0] & 0xFFFF) == 4) || ((bitsPerSample[0] & 0xFFFF) == 8))) {
            // Same bit depths as the grayscale case but with palette photometric interpretation.
            return 3;
        }

        // Both the bitsPerSample length and samplesPerPixel must be at least three. Extra samples,
        // for example RGBA as 8,8,8,8, are allowed and not inspected.
        int minimum = 3;
        // Check for color samples
        if ((photometricInterpretation == 2 && (compression == 1 || compression == 32773)
                && bitsPerSample.length >= minimum) && (((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8)
                && ((bitsPerSample[2] & 0xFFFF) == 8) && ((options.getSamplesPerPixel() & 0xFFFF) >= minimum)
                && options.getColorMap() == null)) {
            // Reached only for 8-bit first three samples and no color map.
            return 4;
        }

        // Return no prediction by default
        return 0;
    }
}
