/*
 * Maps tiff options to one of the ProcessCodes values by checking the predictor, photometric
 * value, samples per pixel and bits per sample. The rules are tried in a fixed order: bilevel,
 * grayscale, palette, then RGB. The first rule that fits wins, and UNKNOWN is returned otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codes2.ProcessCodes;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;

public final class FormatDetector {
    public static int detectFormat(TiffOptions2 tiffOptions) {
        if (tiffOptions == null) {
            throw new ArgumentNullException("options");
        }

        // Any non-zero predictor skips every rule and yields UNKNOWN.
        if (tiffOptions.getPredictor() == 0) {
            final int photometric = tiffOptions.getPhotometric();
            final int samplesPerPixel = tiffOptions.getSamplesPerPixel();
            final int[] bitsPerSample = tiffOptions.getBitsPerSampleArray();

            // Bilevel needs photometric 0 or 1 and a single bits entry equal to 1. It is the only
            // rule that also accepts samplesPerPixel 2.
            if ((photometric == 0 || photometric == 1)
                    && (samplesPerPixel == 1 || samplesPerPixel == 32773 || samplesPerPixel == 2)
                    && bitsPerSample.length == 1
                    && (bitsPerSample[0] & 0xFFFF) == 1) {
                return ProcessCodes.BASELINE_BILEVEL;
            }

            // Uses the same photometric values as bilevel but needs 4 or 8 bits. Because bilevel
            // is tested first, 1-bit input never reaches here.
            if ((photometric == 0 || photometric == 1)
                    && (samplesPerPixel == 1 || samplesPerPixel == 32773)
                    && bitsPerSample.length == 1
                    && ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8)) { // gray scale BitsPerSample:{8|4}
                return ProcessCodes.BASELINE_GRAYSCALE;
            }

            // Photometric 3 selects palette color, with the same sample and bit checks as
            // grayscale.
            if (photometric == 3
                    && (samplesPerPixel == 1 || samplesPerPixel == 32773)
                    && bitsPerSample.length == 1
                    && ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8)) { // Indexed color BitsPerSample:{8|4}
                return ProcessCodes.BASELINE_PALETTE_COLOR;
            }

            // RGB needs at least three bits entries, each of the first three equal to 8, a
            // samples-per-pixel count of at least 3 and no color map. For example, bits {8,8,8,8}
            // with a count of 4 passes, because entries after the third are not checked.
            if (photometric == 2
                    && (samplesPerPixel == 1 || samplesPerPixel == 32773)
                    && bitsPerSample.length >= 3
                    && (bitsPerSample[0] & 0xFFFF) == 8
                    && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8
                    && (tiffOptions.getSamplesPerPixelCount() & 0xFFFF) >= 3
                    && tiffOptions.getColorMapValues() == null) {
                return ProcessCodes.BASELINE_RGB_FULL_COLOR;
            }
        }
        return ProcessCodes.UNKNOWN;
    }

    private FormatDetector() {
    }
}
