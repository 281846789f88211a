package com.belvovio.viewer.internal.jpeg5;

/**
 * Downsamples pixels by 2 along each dimension using the Haar wavelet approximation coefficients.
 */
public class HaarDecomposer implements InPlaceShortResampler {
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
        // Any partial row is ignored. h is the output width and w is the output height.
        int rows = count / stride;

        int h = stride >> 1;
        int w = rows >> 1;

        int src = srcOffset;
        for (int i = 0; i < rows; i++) {
            for (int j = 0, d = 0; j < h; j++, d += 2) {
                // Pair sums are written into the first half of the same row, reading ahead of
                // writing.
                data[y + j] = (short) (data[y + d] + data[y + d + 1]);
            }

            y += stride;
        }

        int dst = srcOffset;

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                // The four-sample sum is divided by four with truncation. Output row i is built
                // from rows 2i and 2i+1.
                data[dst + j] = (short) ((data[src + j] + data[src + stride + j]) >> 2);
            }

            dst += stride;
            src += stride << 1;
        }
    }
}
