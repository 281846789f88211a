/*
 * Extends the grid lookup to four input channels, using 4-dimensional interpolation over the 16
 * corners of a cell. Reading, storage and adjustIndex come from Clut3. computeOffsets here fills
 * sixteen corner offsets and must run before interpolate. The layout is the same as in Clut3: the
 * first input varies slowest and the output channel fastest.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

class Clut4 extends Clut3
{
    public Clut4(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType)
    {
        super(inputChannels, outputChannels, gridPoints, dataType);
    }

    @Override
    public void computeOffsets()
    {
        // Bit 0 of the index steps x (offsets[1]), bit 1 steps y (offsets[2]), bit 2 steps z
        // (offsets[4]) and bit 3 steps w (offsets[8]); the other entries are sums of these.
        // Example with 3 outputs and 9 points: offsets[1] = 2187, offsets[2] = 243, offsets[4] =
        // 27 and offsets[8] = 3, so offsets[15] = 2460.
        offsets = new int[16];

        offsets[0] = 0;
        offsets[1] = ((outputChannels & 0xff) * (gridPoints & 0xff) * (gridPoints & 0xff) * (gridPoints & 0xff));
        offsets[2] = ((outputChannels & 0xff) * (gridPoints & 0xff) * (gridPoints & 0xff));
        offsets[3] = offsets[2] + offsets[1];
        offsets[4] = ((outputChannels & 0xff) * (gridPoints & 0xff));
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];
        offsets[8] = outputChannels & 0xff;
        offsets[9] = offsets[8] + offsets[1];
        offsets[10] = offsets[8] + offsets[2];
        offsets[11] = offsets[8] + offsets[3];
        offsets[12] = offsets[8] + offsets[4];
        offsets[13] = offsets[8] + offsets[5];
        offsets[14] = offsets[8] + offsets[6];
        offsets[15] = offsets[8] + offsets[7];
    }

    @Override
    public void interpolate(float[] values)
    {
        // Inputs are scaled as passed in, with no clamp step before scaling. Example: 0.5 with 9
        // points gives position 4.0, so base 4 and fraction 0.
        byte maxX = (byte)((gridPoints & 0xff) - 1);
        byte maxY = (byte)((gridPoints & 0xff) - 1);
        byte maxZ = (byte)((gridPoints & 0xff) - 1);
        byte maxW = (byte)((gridPoints & 0xff) - 1);

        float x1 = values[0] * (maxX & 0xff);
        float y1 = values[1] * (maxY & 0xff);
        float z1 = values[2] * (maxZ & 0xff);
        float w1 = values[3] * (maxW & 0xff);

        int xB = (int)x1;
        int yB = (int)y1;
        int zB = (int)z1;
        int wB = (int)w1;

        float xN = (x1) - (xB);
        float yN = (y1) - (yB);
        float zN = (z1) - (zB);
        float wN = (w1) - (wB);

        int[] idx = { xB };
        float[] n = { xN };
        adjustIndex(maxX, idx, n);
        xB = idx[0];
        xN = n[0];

        idx = new int[] {yB};
        n = new float[] { yN };
        adjustIndex(maxY, idx, n);
        yB = idx[0];
        yN = n[0];

        idx = new int[] {zB};
        n = new float[] { zN };
        adjustIndex(maxZ, idx, n);
        zB = idx[0];
        zN = n[0];

        idx = new int[] {wB};
        n = new float[] { wN };
        adjustIndex(maxW, idx, n);
        wB = idx[0];
        wN = n[0];

        float F1mxN = 1 - xN;  // 1 - Xn
        float F1myN = 1 - yN;  // 1 - Yn
        float F1mzN = 1 - zN;  // 1 - Zn
        float F1mwN = 1 - wN;   // 1 - Wn

        // Lower corner of the 4-D cell; an x step moves farthest in memory and a w step the least.
        int BaseIndex =
                (xB * (offsets[1])) +
                        (yB * offsets[2]) +
                        (zB * offsets[4]) +
                        (wB * offsets[8]);

        // Weight k takes the upper factor for each axis whose bit is set in k, so F[k] pairs with
        // the corner at offsets[k]; the sixteen weights sum to 1.
        float[] F =
                {
                        F1mwN * F1mzN * F1myN * F1mxN,  // 1 - Wn * 1 - Zn  * 1 - Yn * 1 - Xn
                        F1mwN * F1mzN * F1myN * xN,  // 1 - Wn * 1 - Zn  * 1 - Yn * Xn
                        F1mwN * F1mzN * yN * F1mxN,  // 1 - Wn * 1 - Zn  * Yn * 1 - Xn
                        F1mwN * F1mzN * yN * xN,  // 1 - Wn * 1 - Zn  * Yn * Xn

                        F1mwN * zN * F1myN * F1mxN,  // 1 - Wn * Zn  * 1 - Yn * 1 - Xn
                        F1mwN * zN * F1myN * xN,  // 1 - Wn * Zn  * 1 - Yn * Xn
                        F1mwN * zN * yN * F1mxN,  // 1 - Wn * Zn  * Yn * 1 - Xn
                        F1mwN * zN * yN * xN,  // 1 - Wn * Zn  * Yn * Xn

                        wN * F1mzN * F1myN * F1mxN,  // Wn * 1 - Zn  * 1 - Yn * 1 - Xn
                        wN * F1mzN * F1myN * xN,  // Wn * 1 - Zn  * 1 - Yn * Xn
                        wN * F1mzN * yN * F1mxN,  // Wn * 1 - Zn  * Yn * 1 - Xn
                        wN * F1mzN * yN * xN,  // Wn * 1 - Zn  * Yn * Xn

                        wN * zN * F1myN * F1mxN, // Wn * Zn  * 1 - Yn * 1 - Xn
                        wN * zN * F1myN * xN, // Wn * Zn  * 1 - Yn * Xn
                        wN * zN * yN * F1mxN, // Wn * Zn  * Yn * 1 - Xn
                        wN * zN * yN * xN // Wn * Zn  * Yn * Xn
                };

        // Sums in float and writes output j back into values[j], so values needs room for
        // outputChannels entries.
        for (int j = 0; j < (outputChannels & 0xff); j++)
        {
            float accum = 0;
            for (int k = 0; k < 16; k++)
            {
                accum += (table[BaseIndex + offsets[k] + j] * (F[k]));
            }

            values[j] = IccUtils.clamp(accum);
        }
    }
}
