/*
 * Specializes ClutTable for four-input tables by building a sixteen-entry corner offset table and
 * interpolating over a four-dimensional cell. values must already be read as in the base class,
 * and computeOffsets must have run before interpolate. Results replace the first outputChannels
 * entries of the array passed in.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * multi-linear interpolation of 4-channel table
 */
class ClutTable4 extends ClutTable {
    public ClutTable4(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        super(inputChannels, outputChannels, gridPoints, precision);
    }

    @Override
    public void computeOffsets() {
        // offsets[1], [2], [4] and [8] are the strides of axes 0 to 3 (out*g^3, out*g^2, out*g,
        // out), and every other entry k sums the strides of its set bits; with 9 points and 3
        // outputs these are 2187, 243, 27 and 3, so [15]=2460.
        offsets = new int[16];
        offsets[0] = 0;

        offsets[1] = CharFactory.toInt32(outputChannels, 6)
                * CharFactory.toInt32(gridPoints, 6)
                * CharFactory.toInt32(gridPoints, 6)
                * CharFactory.toInt32(gridPoints, 6);

        offsets[2] = CharFactory.toInt32(outputChannels, 6)
                * CharFactory.toInt32(gridPoints, 6)
                * CharFactory.toInt32(gridPoints, 6);

        offsets[3] = offsets[2] + offsets[1];

        offsets[4] = CharFactory.toInt32(outputChannels, 6) * CharFactory.toInt32(gridPoints, 6);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];
        offsets[8] = CharFactory.toInt32(outputChannels, 6);
        offsets[9] = offsets[8] + offsets[1];
        offsets[10] = offsets[8] + offsets[2];
        offsets[11] = offsets[8] + offsets[3];
        offsets[12] = offsets[8] + offsets[4];
        offsets[13] = offsets[8] + offsets[5];
        offsets[14] = offsets[8] + offsets[6];
        offsets[15] = offsets[8] + offsets[7];
    }

    /**
     * src[0..3] are clamped to [0,1] before scaling. computeOffsets must run first.
     */
    @Override
    public void interpolate(float[] src) {
        // no NxNxN anymore, we have to deal with NxNxNxN

        byte g0 = ((byte) (CharFactory.toInt32(gridPoints, 6) - 1));
        byte g1 = ((byte) (CharFactory.toInt32(gridPoints, 6) - 1));
        byte g2 = ((byte) (CharFactory.toInt32(gridPoints, 6) - 1));
        byte g3 = ((byte) (CharFactory.toInt32(gridPoints, 6) - 1));

        // Clamping here works on copies, so src keeps its inputs until the outputs overwrite it.
        float flref0 = IccUtils.clamp01(src[0]) * CharFactory.toFloat(g0, 6);
        float flref1 = IccUtils.clamp01(src[1]) * CharFactory.toFloat(g1, 6);
        float flref2 = IccUtils.clamp01(src[2]) * CharFactory.toFloat(g2, 6);
        float flref3 = IccUtils.clamp01(src[3]) * CharFactory.toFloat(g3, 6);

        int idx0 = CharFactory.toInt32(flref0, 13);
        int idx1 = CharFactory.toInt32(flref1, 13);
        int idx2 = CharFactory.toInt32(flref2, 13);
        int idx3 = CharFactory.toInt32(flref3, 13);
        float r0 = flref0 - idx0;
        float r1 = flref1 - idx1;
        float r2 = flref2 - idx2;
        float r3 = flref3 - idx3;

        int[] refCidx0 = new int[]{idx0};
        float[] refCr0 = new float[]{r0};
        // Input 1.0 with 9 points gives index 8, the last node; adjustIndex turns it into cell 7
        // with fraction 1, so the upper corner stays inside the grid.
        adjustIndex(g0, refCidx0, refCr0);
        idx0 = refCidx0[0];
        r0 = refCr0[0];

        int[] refCidx1 = new int[]{idx1};
        float[] refCr1 = new float[]{r1};
        adjustIndex(g1, refCidx1, refCr1);
        idx1 = refCidx1[0];
        r1 = refCr1[0];

        int[] refCidx2 = new int[]{idx2};
        float[] refCr2 = new float[]{r2};
        adjustIndex(g2, refCidx2, refCr2);
        idx2 = refCidx2[0];
        r2 = refCr2[0];

        int[] refCidx3 = new int[]{idx3};
        float[] refCr3 = new float[]{r3};
        adjustIndex(g3, refCidx3, refCr3);
        idx3 = refCidx3[0];
        r3 = refCr3[0];

        float rr3 = 1 - r3;
        float rr2 = 1 - r2;
        float rr1 = 1 - r1;
        float rr0 = 1 - r0;

        // Base node of the cell, built from the four axis strides.
        int idx = idx0 * offsets[1] +
                idx1 * offsets[2] +
                idx2 * offsets[4] +
                idx3 * offsets[8];

        // w[k] uses r of axis n where bit n of k is set and 1-r otherwise, matching offsets[k], so
        // the sixteen weights sum to 1.
        float[] w = new float[16];
        w[0] = rr3 * rr2 * rr1 * rr0;
        w[1] = rr3 * rr2 * rr1 * r0;
        w[2] = rr3 * rr2 * r1 * rr0;
        w[3] = rr3 * rr2 * r1 * r0;
        w[4] = rr3 * r2 * rr1 * rr0;
        w[5] = rr3 * r2 * rr1 * r0;
        w[6] = rr3 * r2 * r1 * rr0;
        w[7] = rr3 * r2 * r1 * r0;
        w[8] = r3 * rr2 * rr1 * rr0;
        w[9] = r3 * rr2 * rr1 * r0;
        w[10] = r3 * rr2 * r1 * rr0;
        w[11] = r3 * rr2 * r1 * r0;
        w[12] = r3 * r2 * rr1 * rr0;
        w[13] = r3 * r2 * rr1 * r0;
        w[14] = r3 * r2 * r1 * rr0;
        w[15] = r3 * r2 * r1 * r0;

        // The sum builds in float here, and src needs at least max(4, outputChannels) entries.
        for (int i0 = 0; i0 < CharFactory.toInt32(outputChannels, 6); ++i0) {
            float result = 0;
            for (int i1 = 0; i1 < 16; ++i1) {
                result += values[idx + offsets[i1] + i0] * w[i1];
            }
            src[i0] = IccUtils.clamp01(result);
        }
    }
}
