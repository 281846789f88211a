/*
 * Maps TIFF options to a kind number from 1 to 4 by checking photometric, compression and
 * bits-per-sample values in a fixed order. It returns 0 when the encoding mode is not 0 or when no
 * test matches.
 */
package com.belvovio.viewer.internal.c.a.i.internal.rounding;

import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;

/// <summary>
/// Classifies TiffImageOptions by photometric, compression and bits-per-sample settings.
/// </summary>
public final class PixelFormatDetector {

    /// <summary>
    /// Analyzes options and returns the matching kind (1 to 4), or 0 if none matches.
    /// </summary>
    public static int detectPixelFormat(TiffImageOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        // Any non-zero encoding mode skips every test and yields 0.
        if (options.getEncodingMode() == 0) {
            int photometric = options.getPhotometric();
            int compression = options.getCompression();
            int[] bitsPerSample = options.getBitsPerSample();

            // Tests run in order and the first match wins. Photometric 1, compression 1 and bits
            // {8} fail this test on the bit count and match the next one, giving 2. Only this
            // first test also accepts compression 2.
            if ((photometric == 0 || photometric == 1)
                    && (compression == 1 || compression == 32773 || compression == 2)
                    && bitsPerSample.length == 1
                    && ((bitsPerSample[0] & 0xffff) == 1)) {
                return 1;
            }
            if ((photometric == 0 || photometric == 1)
                    && (compression == 1 || compression == 32773)
                    && bitsPerSample.length == 1
                    && (((bitsPerSample[0] & 0xffff) == 4)
                    || ((bitsPerSample[0] & 0xffff) == 8))) {
                return 2;
            }
            if (photometric == 3
                    && (compression == 1 || compression == 32773)
                    && bitsPerSample.length == 1
                    && (((bitsPerSample[0] & 0xffff) == 4)
                    || ((bitsPerSample[0] & 0xffff) == 8))) {
                return 3;
            }
            // Requires at least three entries whose first three are all 8, at least three samples
            // per pixel, and no color map. Entries beyond the third are not checked.
            if (photometric == 2
                    && (compression == 1 || compression == 32773)
                    && bitsPerSample.length >= 3
                    && ((bitsPerSample[0] & 0xffff) == 8
                    && (bitsPerSample[1] & 0xffff) == 8
                    && (bitsPerSample[2] & 0xffff) == 8)
                    && ((options.getSamplesPerPixel() & 0xffff) >= 3)
                    && options.getColorMap() == null) {
                return 4;
            }
        }
        return 0;
    }

    private PixelFormatDetector() {
    }
}
