/*
 * Holds a symmetric blur kernel as lookup tables: weights[i][v] is tap i's weight times v for v in
 * 0..255. divisor is the sum of the tap weights, so dividing a weighted sum by it gives an
 * average.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.filter;

final class BlurKernel {

    public int radius = 1;
    public final int[][] weights;
    public final int divisor;

    public BlurKernel(int radius, int[][] weights, int divisor) {
        this.radius = radius;
        this.weights = weights;
        this.divisor = divisor;
    }

    public static BlurKernel create(int radius) {
        int[] divisor = {0};
        int[][] weights = buildWeights(radius, divisor);
        return new BlurKernel(radius, weights, divisor[0]);
    }

    private static int[][] buildWeights(int radius, int[] divisor) {
        int[] buffer = new int[radius * 2 + 1];
        int[][] weights = new int[buffer.length][256];

        divisor[0] = 0;
        // A tap at distance d from the centre weighs (radius - d + 1) squared. Radius 2 gives 1,
        // 4, 9, 4, 1 with divisor 19, and radius 0 gives a single tap of weight 1.
        for (int i = 1; i <= radius; i++) {
            int pos1 = radius + (-i);
            int pos2 = radius + i;
            buffer[pos1] = (pos1 + 1) * (pos1 + 1);
            buffer[pos2] = (pos1 + 1) * (pos1 + 1);
            divisor[0] += buffer[pos2] + buffer[pos1];
            for (int j = 0; j < 256; j++) {
                weights[pos1][j] = buffer[pos2] * j;
                weights[pos2][j] = buffer[pos2] * j;
            }
        }
        buffer[radius] = (radius + 1) * (radius + 1);
        divisor[0] += buffer[radius];
        for (int j = 0; j < 256; j++) {
            weights[radius][j] = buffer[radius] * j;
        }
        return weights;
    }
}
