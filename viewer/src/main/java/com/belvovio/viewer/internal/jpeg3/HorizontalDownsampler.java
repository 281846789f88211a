/*
 * Halves each row of a block by averaging neighbouring pairs; an odd last sample is dropped.
 */
package com.belvovio.viewer.internal.jpeg3;

class HorizontalDownsampler implements ComponentResampler {
    @Override
    public short[][] resample(short[][] block) {
        short[][] downsampled = new short[block.length][];

        for (int y = 0; y < block.length; y++) {
            downsampled[y] = new short[block[y].length / 2];

            // An alternating bias of 0 and 1 rounds halves down, then up: pairs 3,4 and 3,4 give
            // 3, then 4.
            int rounding = 0;
            for (int x = 0; x < downsampled[y].length; x++) {
                downsampled[y][x] = (short) (block[y][2 * x] + block[y][2 * x + 1] + rounding >> 1);
                rounding ^= 1;
            }
        }

        return downsampled;
    }
}
