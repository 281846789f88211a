/*
 * Sorts a TIFF page's options into one of four numbered categories, or 0 when none applies, from
 * its photometric value, compression, bits per sample, samples per pixel and colour map. Checks
 * run in order and the first match wins; only page index 0 is ever classified.
 */
package com.belvovio.viewer.internal.imageformat;

import com.belvovio.viewer.internal.system.ArgumentNullException;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class FormatDetector {
    public static int detectType(TiffOptions2 tiffOptions) {
        if (tiffOptions == null)
            throw new ArgumentNullException("options");

        if (tiffOptions.getPageIndex() != 0)
            return 0;

        int photometricInterpretation = tiffOptions.getPhotometricInterpretation();
        int compressionType = tiffOptions.getCompressionType();
        int[] bitsPerSample = tiffOptions.getBitsPerSample();

        // Sample sizes are masked to 16 bits. Category 1 needs photometric 0 or 1, compression 1,
        // 2 or 32773 and a single 1-bit sample.
        if ((photometricInterpretation == 0
                || photometricInterpretation == 1)
                && (compressionType == 1
                || compressionType == 32773
                || compressionType == 2)
                && bitsPerSample.length == 1
                && (bitsPerSample[0] & 0xFFFF) == 1) {
            return 1;
        }

        // Categories 2 and 3 need one 4- or 8-bit sample and exclude compression 2; e.g.
        // photometric 1, compression 32773 and bits {8} give 2, while photometric 3 with a 1-bit
        // sample gives 0.
        if ((photometricInterpretation == 0
                || photometricInterpretation == 1)
                && (compressionType == 1
                || compressionType == 32773)
                && bitsPerSample.length == 1
                && ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8)) {
            return 2;

        } else if (photometricInterpretation == 3
                && (compressionType == 1
                || compressionType == 32773)
                && bitsPerSample.length == 1
                && ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8)) {
            return 3;

        } else if (photometricInterpretation == 2
                && (compressionType == 1
                || compressionType == 32773)
                && bitsPerSample.length >= 3
                && (bitsPerSample[0] & 0xFFFF) == 8
                && (bitsPerSample[1] & 0xFFFF) == 8
                && (bitsPerSample[2] & 0xFFFF) == 8
                && (tiffOptions.getSamplesPerPixel() & 0xFFFF) >= 3
                && tiffOptions.getColorMap() == null) {
            return 4;
        }

        return 0;
    }
}
