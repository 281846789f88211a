/*
 * Halves a square block in both directions, sizing both from its row count, by averaging each 2×2
 * square rounded down: 10, 11, 12 and 13 give 46 >> 2 = 11.
 */
package com.belvovio.viewer.internal.jpeg3;

class BoxDownsampler implements ComponentResampler {
    @Override
    public short[][] resample(short[][] block) {
        short[][] downsampled = new short[block.length / 2][];

        for (int y = 0, w = 0; y < block.length / 2; y++, w += 2) {
            downsampled[y] = new short[block.length / 2];

            for (int x = 0, h = 0; x < block.length / 2; x++, h += 2) {
                downsampled[y][x] = (short) (block[w][h] + block[w][h + 1] + block[w + 1][h] + block[w + 1][h + 1] >> 2);
            }
        }

        return downsampled;
    }
}
