/*
 * Maps four inputs through a colour lookup table by weighting the 16 grid corners around the input
 * point. computeOffsets must run once the table sizes are set and before interpolate, because
 * interpolate reads offsets as well as the values loaded by the base class's read methods. In the
 * table the first input changes slowest and the output channel fastest, so each corner sits at a
 * base index plus one entry of offsets.
 */
package com.belvovio.viewer.internal.c.a.i.internal.lut;

import com.belvovio.viewer.internal.c.a.i.internal.icc.util.IccMath;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class Clut4Tag extends ClutTag {
    /**
     * Only passes the sizes to ClutTag; values and offsets stay null until readValues and
     * computeOffsets run.
     */
    public Clut4Tag(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        super(inputChannels, outputChannels, gridPoints, precision);
    }
    
    @Override
    public void computeOffsets() {
        // Compute the increments used for quadlinear interpolation.
        offsets = new int[16];
        offsets[0] = 0;
        // offsets[1], [2], [4] and [8] are the strides of the first, second, third and fourth
        // input. With 3 outputs and 9 grid points they are 2187, 243, 27 and 3. The set bits of
        // index j pick which strides it sums, so offsets[13] = 3 + 27 + 2187 = 2217.
        offsets[1] = (outputChannels & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF);
        offsets[2] = (outputChannels & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF);
        offsets[3] = offsets[2] + offsets[1];
        offsets[4] = (outputChannels & 0xFF) * (gridPoints & 0xFF);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];
        offsets[8] = (outputChannels & 0xFF);
        offsets[9] = offsets[8] + offsets[1];
        offsets[10] = offsets[8] + offsets[2];
        offsets[11] = offsets[8] + offsets[3];
        offsets[12] = offsets[8] + offsets[4];
        offsets[13] = offsets[8] + offsets[5];
        offsets[14] = offsets[8] + offsets[6];
        offsets[15] = offsets[8] + offsets[7];
    }

    @Override
    public void interpolate(float[] x) {
        // Quadlinear interpolation:

        int kEntryMax = ((gridPoints & 0xFF) - 1) & 0xFF;
        int lEntryMax = ((gridPoints & 0xFF) - 1) & 0xFF;
        int mEntryMax = ((gridPoints & 0xFF) - 1) & 0xFF;
        int nEntryMax = ((gridPoints & 0xFF) - 1) & 0xFF;

        // Scales each clamped input onto the grid. With 9 grid points, 0.3 becomes 2.4, which
        // gives cell index 2 and fraction 0.4 below.
        float kOffset = IccMath.clamp01(x[0]) * kEntryMax;
        float lOffset = IccMath.clamp01(x[1]) * lEntryMax;
        float mOffset = IccMath.clamp01(x[2]) * mEntryMax;
        float nOffset = IccMath.clamp01(x[3]) * nEntryMax;

        int k = TypeHelper.floorToInt(kOffset);
        int l = TypeHelper.floorToInt(lOffset);
        int m = TypeHelper.floorToInt(mOffset);
        int n = TypeHelper.floorToInt(nOffset);

        kOffset -= k;
        lOffset -= l;
        mOffset -= m;
        nOffset -= n;

        // clampIndex writes its results through one-element arrays. At input 1.0 the index equals
        // the last grid point, so it is moved down one cell with fraction 1, which keeps the upper
        // corner inside the table.
        int[] tempK = {k};
        float[] tempKOffset = {kOffset};
        ClutTag.clampIndex(kEntryMax, tempK, tempKOffset);
        k = tempK[0];
        kOffset = tempKOffset[0];

        int[] tempL = {l};
        float[] tempLOffset = {lOffset};
        ClutTag.clampIndex(lEntryMax, tempL, tempLOffset);
        l = tempL[0];
        lOffset = tempLOffset[0];

        int[] tempM = {m};
        float[] tempMOffset = {mOffset};
        ClutTag.clampIndex(mEntryMax, tempM, tempMOffset);
        m = tempM[0];
        mOffset = tempMOffset[0];

        int[] tempN = {n};
        float[] tempNOffset = {nOffset};
        ClutTag.clampIndex(nEntryMax, tempN, tempNOffset);
        n = tempN[0];
        nOffset = tempNOffset[0];

        float nOpposite = 1 - nOffset;
        float mOpposite = 1 - mOffset;
        float lOpposite = 1 - lOffset;
        float kOpposite = 1 - kOffset;

        // Position of the lowest corner of the cell; adding offsets[j] reaches each of the other
        // 15 corners.
        int baseIndex = k * offsets[1] + l * offsets[2] + m * offsets[4] + n * offsets[8];
        // Weight j uses an axis's fraction when that axis's bit in j is set, which matches the
        // offsets layout. The 16 weights add up to 1.
        float[] quads =
        {
                nOpposite * mOpposite * lOpposite * kOpposite,
                nOpposite * mOpposite * lOpposite * kOffset,
                nOpposite * mOpposite * lOffset * kOpposite,
                nOpposite * mOpposite * lOffset * kOffset,
                nOpposite * mOffset * lOpposite * kOpposite,
                nOpposite * mOffset * lOpposite * kOffset,
                nOpposite * mOffset * lOffset * kOpposite,
                nOpposite * mOffset * lOffset * kOffset,
                nOffset * mOpposite * lOpposite * kOpposite,
                nOffset * mOpposite * lOpposite * kOffset,
                nOffset * mOpposite * lOffset * kOpposite,
                nOffset * mOpposite * lOffset * kOffset,
                nOffset * mOffset * lOpposite * kOpposite,
                nOffset * mOffset * lOpposite * kOffset,
                nOffset * mOffset * lOffset * kOpposite,
                nOffset * mOffset * lOffset * kOffset
        };

        for (int i = 0; i < (outputChannels & 0xFF); i++) {
            float sum = 0;
            for (int j = 0; j < quads.length; j++) {
                // The inputs are already copied into locals, so writing the outputs back into x is
                // allowed. x must have at least four entries and one entry for every output
                // channel.
                sum += values[baseIndex + offsets[j] + i] * quads[j];
            }
            x[i] = IccMath.clamp01(sum);
        }
    }
}
