/*
 * Produces two-dimensional gradient noise and fractal turbulence from static lattice tables.
 * initialize runs a multiplicative congruential generator (multiplier 16807, modulus 2^31-1) to
 * fill four sets of unit gradients, one per colorChannel 0..3. It also shuffles the shared
 * permutation table and duplicates the front of both tables so that indexed sums stay in range.
 * noise2D hashes a point's four lattice corners through the permutation and blends their gradient
 * dot products. turbulence sums noise2D over octaves and can wrap lattice coordinates so that
 * tiles stitch. Because the tables are static and shared, initialize must run before any noise
 * call, and a new seed changes the results for every caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class PerlinNoise {
    private static int tableSize = 256;
    private static int tableMask = tableSize - 1;
    private static int origin = 4096;

    /**
     * Holds 2*256+2 = 514 entries: the shuffled table and a copy of its first 258 values, so
     * permutation[a + b] with a and b in 0..255 (at most 510) stays in bounds.
     */
    static int[] permutation = new int[tableSize + tableSize + 2];
    /**
     * Indexed [channel][lattice entry][x or y]; entries 256..513 repeat entries 0..257, as in the
     * permutation table.
     */
    static double[][][] gradients = new double[4][tableSize * 2 + 2][2];
    private static int maxSeed = Integer.MAX_VALUE;
    private static int multiplier = 16807;
    /**
     * quotient is 2147483647 / 16807 = 127773 and remainder is 2836; nextSeed uses them to keep
     * every product within int range.
     */
    private static int quotient = maxSeed / multiplier;
    private static int remainder = maxSeed % multiplier;

    /**
     * Maps any int into 1..2147483646: 0 becomes 1, -5 becomes 6, and Integer.MAX_VALUE becomes
     * 2147483646.
     */
    public static int clampSeed(int seed) {
        if (seed <= 0) {
            seed = -(seed % (maxSeed - 1)) + 1;
        }
        if (seed > maxSeed - 1) {
            seed = maxSeed - 1;
        }
        return seed;
    }

    /* Next value of the pseudo-random sequence. */
    public static int nextSeed(int seed) {
        // Computes 16807 * seed mod 2147483647 by splitting seed into seed / 127773 and seed %
        // 127773, so neither product overflows. A non-positive result is brought back into range
        // by adding the modulus. For seed 1 the result is 16807.
        int result = multiplier * (seed % quotient) - remainder * (seed / quotient);
        if (result <= 0) result += maxSeed;

        return result;
    }

    /* Fills the permutation and gradient tables from the given seed. */
    public static void initialize(int seed) {
        int i = 0, j, k = 0;
        int lSeed = 0;

        // Clamped first so the sequence starts within 1..2147483646.
        seed = PerlinNoise.clampSeed(seed);
        for (k = 0; k < 4; k++) {
            for (i = 0; i < tableSize; i++) {
                PerlinNoise.permutation[i] = i;
                for (j = 0; j < 2; j++) {
                    seed = PerlinNoise.nextSeed(seed);
                    lSeed = seed;
                    // Each component is lSeed % 512 - 256, divided by 256, giving a value from -1
                    // up to 255/256. For example, lSeed 16807 gives 16807 % 512 = 423, and (423 -
                    // 256) / 256 ≈ 0.652.
                    gradients[k][i][j] = (double) ((lSeed % (tableSize + tableSize)) - tableSize) / tableSize;
                }
                // Scales the pair to unit length so the dot products in noise2D depend only on
                // direction.
                double s = (double) MathHelper.sqrt((gradients[k][i][0] * gradients[k][i][0]) + (gradients[k][i][1] * gradients[k][i][1]));
                gradients[k][i][0] /= s;
                gradients[k][i][1] /= s;
            }
        }

        // i starts where the fill loop left it, at tableSize, and walks down to 0, swapping each
        // entry with the one at lSeed % 256.
        for (; i >= 0; i--) {
            k = PerlinNoise.permutation[i];
            seed = PerlinNoise.nextSeed(seed);
            lSeed = seed;
            PerlinNoise.permutation[i] = PerlinNoise.permutation[j = (lSeed % tableSize)];
            PerlinNoise.permutation[j] = k;
        }

        // Repeats entries 0..257 into 256..513, for the permutation and for every gradient set.
        for (i = 0; i < tableSize + 2; i++) {
            PerlinNoise.permutation[tableSize + i] = PerlinNoise.permutation[i];
            for (k = 0; k < 4; k++) {
                for (j = 0; j < 2; j++) {
                    gradients[k][tableSize + i][j] = gradients[k][i][j];
                }
            }
        }
    }

    /**
     * Smoothstep 3t² − 2t³: it gives 0 at t = 0, 0.5 at t = 0.5 and 1 at t = 1, with zero slope at
     * both ends so cell edges join smoothly.
     */
    static double fade(double t) {
        return t * t * (3F - 2F * t);
    }

    public static double noise2D(int colorChannel, double[] vec, IntRectangle[] stitchData) {
        // Adding origin 4096 keeps s positive for inputs above -4096, so the cast acts as floor.
        // For example, vec[0] = 1.25 gives s = 4097.25, bx0 = 4097, rx0 = 0.25 and rx1 = -0.75.
        double s = vec[0] + origin;
        int bx0 = (int) s; // the cast truncates toward zero
        int bx1 = bx0 + 1;
        double rx0 = s - (int) s;
        double rx1 = rx0 - 1f;
        s = vec[1] + origin;
        int by0 = (int) s; // the cast truncates toward zero
        int by1 = by0 + 1;
        double ry0 = s - (int) s;
        double ry1 = ry0 - 1f;

        // If stitching, adjust lattice points accordingly.
        if (stitchData[0].left > 0) {
            // Runs only when left, the tile width in lattice cells, is positive. Corners at or
            // past right are pulled back by left, and rows at or past bottom are pulled back by
            // top, so the noise repeats across the tile.
            if (bx0 >= stitchData[0].right) {
                bx0 -= stitchData[0].left;
            }

            if (bx1 >= stitchData[0].right) {
                bx1 -= stitchData[0].left;
            }

            if (by0 >= stitchData[0].bottom) {
                by0 -= stitchData[0].top;
            }

            if (by1 >= stitchData[0].bottom) {
                by1 -= stitchData[0].top;
            }
        }
        // Masking wraps the lattice indices to 0..255; for example, 4097 & 255 = 1.
        bx0 &= tableMask;
        bx1 &= tableMask;
        by0 &= tableMask;
        by1 &= tableMask; // No negative index here

        // Two-step hash: the column's permutation value plus the row index selects each corner's
        // gradient, at most 255 + 255 = 510.
        int byLeft = PerlinNoise.permutation[bx0];
        int byRight = PerlinNoise.permutation[bx1];

        int b00 = PerlinNoise.permutation[byLeft + by0];
        int b10 = PerlinNoise.permutation[byRight + by0];
        int b01 = PerlinNoise.permutation[byLeft + by1];
        int b11 = PerlinNoise.permutation[byRight + by1];

        // CONSTRUCT A VECTOR FROM THE LATTICE POINT TO THE CURRENT POINT
        // COMPUTE THE DOT PRODUCT BETWEEN GRADIENT VECTOR AND CURRENT POINT

        double st = fade(rx0);
        // Dot product of the gradient at corner (0,0) with the offset from that corner. q does the
        // same for corner (1,0), and st blends the two along x.
        double sr = rx0 * gradients[colorChannel][b00][0] + ry0 * gradients[colorChannel][b00][1];

        double q = rx1 * gradients[colorChannel][b10][0] + ry0 * gradients[colorChannel][b10][1];
        double result = sr + st * (q - sr);

        sr = rx0 * gradients[colorChannel][b01][0] + ry1 * gradients[colorChannel][b01][1];
        q = rx1 * gradients[colorChannel][b11][0] + ry1 * gradients[colorChannel][b11][1];

        double t = sr + st * (q - sr);

        // Blends the two x-interpolated rows along y with fade(ry0); exactly on a lattice point
        // rx0 = ry0 = 0 and the result is 0.
        result += fade(ry0) * (t - result);
        return result;
    }

    /**
     * Only vec[0] is read, and an octaves value of 0 or less returns 0.
     */
    public static double turbulence(int colorChannel, double[][] vec, double freqX,
                                    double freqY, int octaves, boolean fractalSum, boolean doStitching,
                                    double tileX, double tileY, double width, double height) {
        IntRectangle stitchData = new IntRectangle();

        // Adjust the base frequencies if necessary for stitching.
        if (doStitching) {
            // When stitching tiled texture, round freqX, freqY
            // to the nearest value that the points appear at
            // integral coordinate interval.
            if (freqX != 0.0) {
                double n = MathHelper.floor(width * freqX) / width;
                double m = MathHelper.ceil(width * freqX) / width;
                // Picks the floor or the ceiling of width*freqX, whichever is closer by ratio.
                // Width 100 with freqX 0.034 gives n = 0.03 and m = 0.04, and since 1.133 < 1.176
                // it keeps 0.03. When width*freqX is below 1, n is 0, freqX / n is infinite, and m
                // is chosen.
                if (freqX / n < m / freqX) {
                    freqX = n;
                } else {
                    freqX = m;
                }
            }
            if (freqY != 0.0) {
                double n = MathHelper.floor(height * freqY) / height;
                double m = MathHelper.ceil(height * freqY) / height;
                if (freqY / n < m / freqY) {
                    freqY = n;
                } else {
                    freqY = m;
                }
            }
            // Set up initial stitch values.
            stitchData.left = (int) ((width * freqX) + 0.5);
            // right is the lattice column just past the tile's far edge, including the origin
            // shift, which noise2D compares corner indices against.
            stitchData.right = (int) (tileX * freqX + origin + stitchData.left);
            stitchData.top = (int) ((height * freqY) + 0.5);
            stitchData.bottom = (int) (tileY * freqY + origin + stitchData.top);
        }

        double sum = 0F;
        double[] vec2 = new double[2];
        vec2[0] = vec[0][0] * freqX;
        vec2[1] = vec[0][1] * freqY;
        double ratio = 1;

        for (int nOctave = 0; nOctave < octaves; nOctave++) {
            if (fractalSum) {
                IntRectangle[] rects = new IntRectangle[1];
                rects[0] = stitchData;
                // Octaves are weighted 1, 1/2, 1/4 and so on; fractalSum adds signed noise,
                // otherwise absolute values are added.
                sum += noise2D(colorChannel, vec2, rects) / ratio;
                rects[0].copyTo(stitchData);
            } else {
                IntRectangle[] rects = new IntRectangle[1];
                rects[0] = stitchData;
                sum += MathHelper.abs(noise2D(colorChannel, vec2, rects)) / ratio;
                rects[0].copyTo(stitchData);
            }

            vec2[0] *= 2;
            vec2[1] *= 2;
            ratio *= 2;

            // Doubling the frequency doubles the tile size in cells, and right becomes 2*right -
            // origin so that origin is counted only once; for example, 4099 becomes 4102.
            if (stitchData.left > 0) {
                stitchData.left *= 2;
                stitchData.right = (2 * stitchData.right) - origin;

                stitchData.top *= 2;
                stitchData.bottom = (2 * stitchData.bottom) - origin;
            }
        }
        return sum;
    }


}
