/*
 * Halves a square grid by averaging each 2x2 block into a new array.
 */
package com.belvovio.viewer.internal.jpeg7;

public class AveragingDownscaler implements Reducer {

    @Override
    public short[][] reduce(short[][] source) {
        
        short[][] result = new short[source.length / 2][];
        int li = 0;
        for (int i = 0; i < source.length / 2; i++) {
            
            result[i] = new short[source.length / 2];
            int lj = 0;
            for (int j = 0; j < source.length / 2; j++) {
                
                // Addition binds before the shift, so the four-sample sum is divided by 4 rounding
                // down: 10+11+12+13=46 gives 11. The column count also uses source.length, so the
                // input must be square; an odd last row and column are dropped.
                result[i][j] = (short)(source[li][lj] + source[li][lj + 1] + source[li + 1][lj] + source[li + 1][lj + 1] >> 2);
                lj += 2;
            }
            
            li += 2;
        }
        
        return result;
    }
}
