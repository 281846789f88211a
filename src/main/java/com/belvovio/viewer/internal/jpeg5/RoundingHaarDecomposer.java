package com.belvovio.viewer.internal.jpeg5;

/**
 * Downsamples pixels by 2 along each dimension using the Haar wavelet
 * approximation coefficients with rounding.
 */
public class RoundingHaarDecomposer implements InPlaceShortResampler {

    /**
     * Downsamples the pixels by 2.
     *
     * @param data Source pixels.
     * @param srcOffset Offset into the source samples to be downsampled.
     * @param count Number of elements after {@code srcOffset} to downsample.
     * @param stride Number of pixels per row.
     */
    @Override
    public final void resampleInPlace(short[] data, int srcOffset, int count, int stride) {

        int y = srcOffset;
        // Any partial row left over in count is ignored. h is the output width and w is the output
        // height.
        int rows = count / stride;

        int h = stride >> 1;
        int w = rows >> 1;

        int src = srcOffset;
        for (int i = 0; i < rows; i++) {

            for (int j = 0, d = 0; j < h; j++, d += 2) {
                // First pass: pair sums are written into the first half of each row. The write
                // index never passes the read index, so the work can be done in place.
                data[y + j] = (short) (data[y + d] + data[y + d + 1]);
            }

            y += stride;
        }

        int dst = srcOffset;
        for (int i = 0; i < w; i++) {
            // Second pass: vertical pairs of sums are divided by four. The bias alternates 1, 2
            // within each output row and restarts at 1.
            for (int j = 0, alternativeRounding = 1; j < h; j++, alternativeRounding ^= 3) {
                data[dst + j] = (short) (
                        (data[src + j]
                                + data[src + stride + j]
                                + alternativeRounding)
                                >> 2);
            }

            // Output row i comes from rows 2i and 2i+1, so it never overwrites a row that is still
            // unread. Samples outside the h by w corner keep their old values.
            dst += stride;
            src += stride << 1;
        }
    }
}
