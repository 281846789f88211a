/*
 * Interpolates a four-input colour lookup table whose grid has quality points on each axis and
 * sampling output channels per grid point, all stored flat in the inherited coefficients array.
 * buildOffsets must run before interpolate, because interpolate reads the strides and the sixteen
 * corner offsets that buildOffsets puts in offsets. interpolate maps the four inputs to a grid
 * cell, weights the cell's sixteen corners and writes the sampling outputs back into the same
 * array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Clut4D extends ImageBlock {
    public Clut4D(byte dimensions, byte sampling, byte quality, byte byteAlignment) {
        super(dimensions, sampling, quality, byteAlignment);
    }

    /**
     * offsets[1], [2], [4] and [8] are the steps of one grid point along inputs 0, 1, 2 and 3, so
     * input 0 varies slowest; every other entry j is the sum of the steps for the set bits of j,
     * which is corner j's offset from the cell origin. With sampling 3 and quality 17 the steps
     * are 14739, 867, 51 and 3, and offsets[5] is 51 + 14739 = 14790.
     */
    @Override
    public void buildOffsets() {
        offsets = new int[16];
        offsets[0] = 0;
        offsets[1] = TypeHelper.castToInt32(Byte.valueOf(sampling), 6)
                * TypeHelper.castToInt32(Byte.valueOf(quality), 6)
                * TypeHelper.castToInt32(Byte.valueOf(quality), 6)
                * TypeHelper.castToInt32(Byte.valueOf(quality), 6);
        offsets[2] = TypeHelper.castToInt32(Byte.valueOf(sampling), 6)
                * TypeHelper.castToInt32(Byte.valueOf(quality), 6)
                * TypeHelper.castToInt32(Byte.valueOf(quality), 6);
        offsets[3] = offsets[2] + offsets[1];
        offsets[4] = TypeHelper.castToInt32(Byte.valueOf(sampling), 6)
                * TypeHelper.castToInt32(Byte.valueOf(quality), 6);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];
        offsets[8] = TypeHelper.castToInt32(Byte.valueOf(sampling), 6);
        offsets[9] = offsets[8] + offsets[1];
        offsets[10] = offsets[8] + offsets[2];
        offsets[11] = offsets[8] + offsets[3];
        offsets[12] = offsets[8] + offsets[4];
        offsets[13] = offsets[8] + offsets[5];
        offsets[14] = offsets[8] + offsets[6];
        offsets[15] = offsets[8] + offsets[7];
    }

    @Override
    public void interpolate(float[] values) {
        // Last grid index on each axis, quality minus one; the & 0xFF below reads these bytes as
        // unsigned values.
        byte iMax0 = (byte) (TypeHelper.castToInt32(Byte.valueOf(quality), 6) - 1);
        byte iMax1 = (byte) (TypeHelper.castToInt32(Byte.valueOf(quality), 6) - 1);
        byte iMax2 = (byte) (TypeHelper.castToInt32(Byte.valueOf(quality), 6) - 1);
        byte iMax3 = (byte) (TypeHelper.castToInt32(Byte.valueOf(quality), 6) - 1);

        // Each input is clamped to [0, 1] and scaled onto its axis, so 1.0 lands on the last grid
        // point.
        float rIn0 = ColorUtils.clamp01(values[0]) * (iMax0 & 0xFF);
        float rIn1 = ColorUtils.clamp01(values[1]) * (iMax1 & 0xFF);
        float rIn2 = ColorUtils.clamp01(values[2]) * (iMax2 & 0xFF);
        float rIn3 = ColorUtils.clamp01(values[3]) * (iMax3 & 0xFF);

        int p0 = TypeHelper.castToInt32(Float.valueOf(rIn0), 13);
        int p1 = TypeHelper.castToInt32(Float.valueOf(rIn1), 13);
        int p2 = TypeHelper.castToInt32(Float.valueOf(rIn2), 13);
        int p3 = TypeHelper.castToInt32(Float.valueOf(rIn3), 13);

        // Position inside the cell on each axis, the part of the scaled input left over after the
        // whole grid index.
        float d0 = rIn0 - p0;
        float d1 = rIn1 - p1;
        float d2 = rIn2 - p2;
        float d3 = rIn3 - p3;

        // grid position and fraction are passed by reference and clamped to the grid
        int[] p0Ref = {p0};
        float[] d0Ref = {d0};
        clampGridPosition(iMax0, p0Ref, d0Ref);
        p0 = p0Ref[0];
        d0 = d0Ref[0];

        int[] p1Ref = {p1};
        float[] d1Ref = {d1};
        clampGridPosition(iMax1, p1Ref, d1Ref);
        p1 = p1Ref[0];
        d1 = d1Ref[0];

        int[] p2Ref = {p2};
        float[] d2Ref = {d2};
        clampGridPosition(iMax2, p2Ref, d2Ref);
        p2 = p2Ref[0];
        d2 = d2Ref[0];

        int[] p3Ref = {p3};
        float[] d3Ref = {d3};
        clampGridPosition(iMax3, p3Ref, d3Ref);
        p3 = p3Ref[0];
        d3 = d3Ref[0];

        // One-minus weights: d00 pairs with d3, d01 with d2, d02 with d1 and d03 with d0.
        float d00 = 1.0f - d3;
        float d01 = 1.0f - d2;
        float d02 = 1.0f - d1;
        float d03 = 1.0f - d0;

        int srcOffset = p0 * offsets[1] + p1 * offsets[2] + p2 * offsets[4] + p3 * offsets[8];

        // Corner j's weight takes d for each set bit of j (bit 0 for input 0 up to bit 3 for input
        // 3) and one minus d for each clear bit, matching offsets[j]; the sixteen weights sum to
        // one.
        float[] iCurr = new float[16];
        iCurr[0] = d00 * d01 * d02 * d03;
        iCurr[1] = d00 * d01 * d02 * d0;
        iCurr[2] = d00 * d01 * d1 * d03;
        iCurr[3] = d00 * d01 * d1 * d0;
        iCurr[4] = d00 * d2 * d02 * d03;
        iCurr[5] = d00 * d2 * d02 * d0;
        iCurr[6] = d00 * d2 * d1 * d03;
        iCurr[7] = d00 * d2 * d1 * d0;
        iCurr[8] = d3 * d01 * d02 * d03;
        iCurr[9] = d3 * d01 * d02 * d0;
        iCurr[10] = d3 * d01 * d1 * d03;
        iCurr[11] = d3 * d01 * d1 * d0;
        iCurr[12] = d3 * d2 * d02 * d03;
        iCurr[13] = d3 * d2 * d02 * d0;
        iCurr[14] = d3 * d2 * d1 * d03;
        iCurr[15] = d3 * d2 * d1 * d0;

        // All four inputs are read before this loop, so the outputs can overwrite them in place;
        // values must hold at least four entries and at least sampling entries.
        for (int i = 0; i < TypeHelper.castToInt32(Byte.valueOf(sampling), 6); i++) {
            float result = 0.0f;
            for (int j = 0; j < 16; j++) {
                result += coefficients[srcOffset + offsets[j] + i] * iCurr[j];
            }
            values[i] = ColorUtils.clamp01(result);
        }
    }
}
