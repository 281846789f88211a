/*
 * Maps TIFF image options to a pixel-format code from 1 to 4 by testing photometric
 * interpretation, compression and bits per sample against four rules in order. The first rule that
 * matches decides the code, and a non-zero status or no match gives 0.
 */
package com.belvovio.viewer.internal.imagetags;

import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;

public final class PixelFormatDetector {

    /**
     * Returns a pixel format.
     *
     * @param options The source image options.
     * @return A pixel format.
     */
    public static int getPixelFormat(ImageData options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // A non-zero status returns 0 before any other option is read.
        if (options.getStatus() != 0) {
            return 0;
        }

        final int photometric = options.getPhotometric();
        final int compression = options.getCompression();
        final int[] bitsPerSamples = options.getBitsPerSample();

        // Bit depths are masked with 0xffff so they compare as unsigned 16-bit values. Only this
        // one-bit rule accepts compression 2, so photometric 1 with compression 2 and 8 bits
        // matches nothing and yields 0.
        if (((photometric == 0) || (photometric == 1)) && ((compression == 1) ||
                (compression == 32773) || (compression == 2)) && (bitsPerSamples.length == 1)
                && (bitsPerSamples[0] & 0xffff) == 1) {
            return 1;
        }

        if (((photometric == 0) || (photometric == 1)) && ((compression == 1) ||
                (compression == 32773)) && (bitsPerSamples.length == 1) &&
                (((bitsPerSamples[0] & 0xffff) == 4) || ((bitsPerSamples[0] & 0xffff) == 8))) {
            return 2;
        }

        if ((photometric == 3) && ((compression == 1) || (compression == 32773)) &&
                (bitsPerSamples.length == 1) && (((bitsPerSamples[0] & 0xffff) == 4) || ((bitsPerSamples[0] & 0xffff) == 8))) {
            return 3;
        }

        // The length check keeps the reads at indexes 1 and 2 in range.
        if ((photometric == 2) && ((compression == 1) || (compression == 32773)) &&
                (bitsPerSamples.length >= 3) && ((bitsPerSamples[0] & 0xffff) == 8) && ((bitsPerSamples[1] & 0xffff) == 8) &&
                ((bitsPerSamples[2] & 0xffff) == 8) && ((options.getSamplesPerPixel() & 0xffff) >= 3) && (options.getColorMap() == null)) {
            return 4;
        }

        return 0;
    }

    private PixelFormatDetector() {
    }

}
