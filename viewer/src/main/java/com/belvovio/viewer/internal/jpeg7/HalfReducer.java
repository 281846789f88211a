/*
 * Halves every row by averaging adjacent sample pairs into new arrays, leaving the input
 * untouched.
 */
package com.belvovio.viewer.internal.jpeg7;

/**
 * Vector reducer
 */
public class HalfReducer implements Reducer {

    @Override
    public short[][] reduce(short[][] components) {
        // average adjacent pairs within each row, alternating the rounding
        short[][] result = new short[components.length][];
        for (int j = 0; j < components.length; j++) {
            result[j] = new short[components[j].length / 2];
            for (int i = 0, k = 0, b = 0; b < result[j].length; i+=2, b++) {
                // k alternates between 0 and 1, so two pairs of 3 and 4 give 3 and then 4; an odd
                // last sample is dropped.
                result[j][b] = (short) ((components[j][i] + components[j][i + 1] + k) >> 1);
                k ^= 1;
            }
        }
        return result;
    }
}
