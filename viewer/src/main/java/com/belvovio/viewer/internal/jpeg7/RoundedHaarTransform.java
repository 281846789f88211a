/*
 * Does the same in-place 2x2 reduction as HaarTransform, but adds a rounding bias to each sum
 * before dividing by 4.
 */
package com.belvovio.viewer.internal.jpeg7;

public class RoundedHaarTransform implements RowFilter {

    @Override
    public final void filterRow(short[] buffer, int pixel, int bufferSize, int width) {
        
        int height = bufferSize / width;
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;
        int lp = pixel;
        for (int i = 0; i < height; i++) {
            int j2 = 0;
            for (int j = 0; j < halfWidth; j++, j2 += 2) {

                buffer[lp + j] = (short)(buffer[lp + j2] + buffer[lp + j2 + 1]);
            }

            lp += width;
        }

        int k = pixel;
        int kLevel = pixel;
        for (int i = 0; i < halfHeight; i++, k += width, kLevel += (width << 1)) {
            // rounding bias alternates between 1 and 2
            int round = 1;
            // XOR with 3 swaps the bias per column, restarting at 1 on each output row: a sum of
            // 46 gives 47 >> 2 = 11 in the first column, then 48 >> 2 = 12 in the next.
            for (int j = 0; j < halfWidth; j++, round ^= 3) {
                
                buffer[k + j] = (short)(buffer[kLevel + j] + buffer[kLevel + width + j] + round >> 2);
            }
        }
    }
}
