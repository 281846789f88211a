/*
 * Extends the lookup to four inputs by quadrilinear interpolation over the sixteen corners of a
 * grid cell, reusing the base class's fields, table reading and adjustIndex. As in the base class,
 * computeOffsets must run before interpolate, because interpolate indexes offsets directly.
 */
package com.belvovio.viewer.internal.icc.clut;

import com.belvovio.viewer.internal.core.graphics.runtime.common.color.ColorHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Inherits the table, channel counts and grid size that readFrom fills in.
 */
class ClutTable4D extends ClutTable3D {
    public ClutTable4D(byte inputChannels, byte outputChannels, byte gridSize, byte precision) {
        super(inputChannels, outputChannels, gridSize, precision);
    }

    @Override
    public void computeOffsets() {
        // The strides are offsets[1] for dimension 0, offsets[2] for 1, offsets[4] for 2 and
        // offsets[8] for 3, and every other entry adds the strides of its set bits. With grid 9
        // and 3 outputs these are 2187, 243, 27 and 3, so offsets[15] = 2460.
        offsets = new int[16];
        offsets[0] = 0;
        offsets[1] = (outputChannels & 255) * (gridSize & 255) * (gridSize & 255) * (gridSize & 255);
        offsets[2] = (outputChannels & 255) * (gridSize & 255) * (gridSize & 255);
        offsets[3] = offsets[2] + offsets[1];
        offsets[4] = (outputChannels & 255) * (gridSize & 255);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];
        offsets[8] = (outputChannels & 255);
        offsets[9] = offsets[8] + offsets[1];
        offsets[10] = offsets[8] + offsets[2];
        offsets[11] = offsets[8] + offsets[3];
        offsets[12] = offsets[8] + offsets[4];
        offsets[13] = offsets[8] + offsets[5];
        offsets[14] = offsets[8] + offsets[6];
        offsets[15] = offsets[8] + offsets[7];
    }

    @Override
    public void interpolate(float[] colors) {
        // Every dimension uses the same gridSize, so all four of these highest indices are equal.
        byte gridSizeIndex0 = (byte) ((gridSize & 255) - 1);
        byte gridSizeIndex1 = (byte) ((gridSize & 255) - 1);
        byte gridSizeIndex2 = (byte) ((gridSize & 255) - 1);
        byte gridSizeIndex3 = (byte) ((gridSize & 255) - 1);
        // The clamped values go into locals only, so, unlike the base class, colors entries that
        // no output overwrites keep their original unclamped values.
        float gridIndex0 = ColorHelper.clamp(colors[0]) * (gridSizeIndex0 & 255);
        float gridIndex1 = ColorHelper.clamp(colors[1]) * (gridSizeIndex1 & 255);
        float gridIndex2 = ColorHelper.clamp(colors[2]) * (gridSizeIndex2 & 255);
        float gridIndex3 = ColorHelper.clamp(colors[3]) * (gridSizeIndex3 & 255);
        int lowerGridIndex0 = TypeHelper.toInt(Float.valueOf(gridIndex0), 13);
        int lowerGridIndex1 = TypeHelper.toInt(Float.valueOf(gridIndex1), 13);
        int lowerGridIndex2 = TypeHelper.toInt(Float.valueOf(gridIndex2), 13);
        int lowerGridIndex3 = TypeHelper.toInt(Float.valueOf(gridIndex3), 13);
        // Each weight is the coordinate's distance, in grid units, above the grid point that toInt
        // returns.
        float weight0 = gridIndex0 - lowerGridIndex0;
        float weight1 = gridIndex1 - lowerGridIndex1;
        float weight2 = gridIndex2 - lowerGridIndex2;
        float weight3 = gridIndex3 - lowerGridIndex3;

        {
            // One-element arrays let adjustIndex hand back a changed index and weight.
            int[] tempVar = new int[1];
            tempVar[0] = lowerGridIndex0;
            float[] tempVar2 = new float[1];
            tempVar2[0] = weight0;
            adjustIndex(gridSizeIndex0, tempVar, tempVar2);
            lowerGridIndex0 = tempVar[0];
            weight0 = tempVar2[0];
        }
        {
            int[] tempVar3 = new int[1];
            tempVar3[0] = lowerGridIndex1;
            float[] tempVar4 = new float[1];
            tempVar4[0] = weight1;
            adjustIndex(gridSizeIndex1, tempVar3, tempVar4);
            lowerGridIndex1 = tempVar3[0];
            weight1 = tempVar4[0];
        }
        {
            int[] tempVar5 = new int[1];
            tempVar5[0] = lowerGridIndex2;
            float[] tempVar6 = new float[1];
            tempVar6[0] = weight2;
            adjustIndex(gridSizeIndex2, tempVar5, tempVar6);
            lowerGridIndex2 = tempVar5[0];
            weight2 = tempVar6[0];
        }
        {
            int[] tempVar7 = new int[1];
            tempVar7[0] = lowerGridIndex3;
            float[] tempVar8 = new float[1];
            tempVar8[0] = weight3;
            adjustIndex(gridSizeIndex3, tempVar7, tempVar8);
            lowerGridIndex3 = tempVar7[0];
            weight3 = tempVar8[0];
        }
        float complementaryWeight3 = 1.0f - weight3;
        float complementaryWeight2 = 1.0f - weight2;
        float complementaryWeight1 = 1.0f - weight1;
        float complementaryWeight0 = 1.0f - weight0;

        // With grid 9, 3 outputs and lower indices 1, 2, 3 and 4, this is 2187 + 486 + 81 + 12 =
        // 2766.
        int lowerIndex = lowerGridIndex0 * offsets[1] + lowerGridIndex1 * offsets[2] + lowerGridIndex2 * offsets[4] + lowerGridIndex3 * offsets[8];
        float[] k = new float[16];
        // Bit 0 of the k index selects weight0 over its complement, bit 1 selects weight1, bit 2
        // weight2 and bit 3 weight3, so k[n] pairs with the corner at offsets[n].
        k[0] = complementaryWeight3 * complementaryWeight2 * complementaryWeight1 * complementaryWeight0;
        k[1] = complementaryWeight3 * complementaryWeight2 * complementaryWeight1 * weight0;
        k[2] = complementaryWeight3 * complementaryWeight2 * weight1 * complementaryWeight0;
        k[3] = complementaryWeight3 * complementaryWeight2 * weight1 * weight0;
        k[4] = complementaryWeight3 * weight2 * complementaryWeight1 * complementaryWeight0;
        k[5] = complementaryWeight3 * weight2 * complementaryWeight1 * weight0;
        k[6] = complementaryWeight3 * weight2 * weight1 * complementaryWeight0;
        k[7] = complementaryWeight3 * weight2 * weight1 * weight0;
        // Entries 8 to 15 repeat the first eight with weight3 in place of its complement.
        k[8] = weight3 * complementaryWeight2 * complementaryWeight1 * complementaryWeight0;
        k[9] = weight3 * complementaryWeight2 * complementaryWeight1 * weight0;
        k[10] = weight3 * complementaryWeight2 * weight1 * complementaryWeight0;
        k[11] = weight3 * complementaryWeight2 * weight1 * weight0;
        k[12] = weight3 * weight2 * complementaryWeight1 * complementaryWeight0;
        k[13] = weight3 * weight2 * complementaryWeight1 * weight0;
        k[14] = weight3 * weight2 * weight1 * complementaryWeight0;
        k[15] = weight3 * weight2 * weight1 * weight0;

        for (int i = 0; i < (outputChannels & 255); ++i) {
            // Accumulates in float, unlike the base class's double, and overwrites colors from
            // index 0 as each output is produced.
            float number = 0.0f;
            for (int k1 = 0; k1 < 16; ++k1) {
                number += table[lowerIndex + offsets[k1] + i] * k[k1];
            }
            colors[i] = ColorHelper.clamp(number);
        }
    }
}
