/*
 * Halves a square grid by 2x2 averaging into a new array, adding a per-column rounding bias before
 * the divide by 4.
 */
package com.belvovio.viewer.internal.jpeg7;

public class RoundingDownscaler implements Reducer {

    @Override
    public short[][] reduce(short[][] source) {
        
        short[][] result = new short[source.length / 2][];
        int li = 0;
        for (int i = 0; i < source.length / 2; i++) {
            
            result[i] = new short[source.length / 2];
            // rounding bias alternates between 1 and 2
            int round = 1;
            int lj = 0;
            for (int j = 0; j < source.length / 2; j++) {
                
                // With a sum of 46, the first column gives 47 >> 2 = 11 and the next gives 48 >> 2
                // = 12. The bias restarts at 1 for each output row.
                result[i][j] = (short)(source[li][lj] + source[li][lj + 1] + source[li + 1][lj] + source[li + 1][lj + 1] + round >> 2);
                round ^= 3;
                lj += 2;
            }
            
            li += 2;
        }
        
        return result;
    }
}
