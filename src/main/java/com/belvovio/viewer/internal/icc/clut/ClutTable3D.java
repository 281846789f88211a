/*
 * Maps three input color values to output values by trilinear interpolation in a lookup grid read
 * from a profile stream. Callers create a table through createClut, fill it with readFrom and then
 * call computeOffsets before interpolate, because offsets stays null until computeOffsets runs.
 * The grid is one flat float array with the output channels innermost, and every input dimension
 * uses the same grid size.
 */
package com.belvovio.viewer.internal.icc.clut;

import com.belvovio.viewer.internal.core.graphics.runtime.common.color.ColorHelper;
import com.belvovio.viewer.internal.core.graphics.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.graphics.runtime.common.profile.ArcTo;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ClutTable3D {
    /**
     * These bytes are masked with 255 wherever they are used, so they act as unsigned values from
     * 0 to 255.
     */
    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridSize;
    protected byte precision;

    protected byte[] tableBytes = null;
    protected float[] table;
    protected int[] offsets;

    public ClutTable3D(byte inputChannels, byte outputChannels, byte gridSize, byte precision) {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridSize = gridSize;
        this.precision = precision;

        table = null;
        offsets = null;
    }

    public static ClutTable3D createClut(byte inputChannels, byte outputChannels, byte gridSize, byte precision) {
        // Delegates to ClutFactory, which returns the four-input subclass when there are four
        // input channels.
        return ClutFactory.CreateClut(inputChannels, outputChannels, gridSize, precision);
    }

    /**
     * Reads sixteen grid point counts but keeps only the first as gridSize. It then reads the
     * precision byte, three bytes into tableBytes, and finally the table body.
     */
    public final void readFrom(ArcTo iccProfileStream) {
        byte[] gridPoints = iccProfileStream.readBytes(16);
        precision = iccProfileStream.readByte();
        tableBytes = iccProfileStream.readBytes(3);
        gridSize = gridPoints[0];
        readTable(iccProfileStream);
    }

    public final void readTable(ArcTo iccProfileStream) {
        int tableSize = computeTableSize();
        // A precision other than 1 or 2 reads nothing and leaves table unchanged.
        switch (precision) {
            case 1:
                table = iccProfileStream.readUInt8Values(tableSize);
                break;
            case 2:
                table = iccProfileStream.readUInt16Values(tableSize);
                break;
        }
    }

    private int computeTableSize() {
        // The size is built as a long and checked after each multiplication; 3 outputs, grid 17
        // and 3 inputs give 3*17*17*17 = 14739 values.
        long size = outputChannels & 255;
        for (int i = 0; i < (inputChannels & 255); i++) {
            size *= (gridSize & 255);
            if (size > Integer.MAX_VALUE)
                throw new ArgumentException2("CLUT table size is out of range");
        }
        return (int) size;
    }

    public void computeOffsets() {
        // Entry n is the step from a cell's lowest corner to the corner whose index bits 0, 1 and
        // 2 step along dimensions 0, 1 and 2. With grid 17 and 3 outputs the strides are 867, 51
        // and 3, so offsets[7] = 921.
        offsets = new int[8];
        offsets[0] = 0;
        offsets[1] = (outputChannels & 255) * (gridSize & 255) * (gridSize & 255);
        offsets[2] = (outputChannels & 255) * (gridSize & 255);
        offsets[3] = offsets[1] + offsets[2];
        offsets[4] = (outputChannels & 255);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[6] + offsets[1];
    }

    public void interpolate(float[] colors) {
        // The inputs are clamped in place, so any position that no output overwrites keeps its
        // clamped input value.
        for (int i = 0; i < (inputChannels & 255); i++)
            colors[i] = ColorHelper.clamp(colors[i]);

        byte gridSizeIndex0 = (byte) ((gridSize & 255) - 1);
        byte gridSizeIndex1 = (byte) ((gridSize & 255) - 1);
        byte gridSizeIndex2 = (byte) ((gridSize & 255) - 1);
        // Each coordinate is scaled by gridSize-1 into grid units; each weight is its distance
        // above the grid point that toInt returns.
        float gridIndex0 = colors[0] * (gridSizeIndex0 & 255);
        float gridIndex1 = colors[1] * (gridSizeIndex1 & 255);
        float gridIndex2 = colors[2] * (gridSizeIndex2 & 255);
        int lowerGridIndex0 = TypeHelper.toInt(Float.valueOf(gridIndex0), 13);
        int lowerGridIndex1 = TypeHelper.toInt(Float.valueOf(gridIndex1), 13);
        int lowerGridIndex2 = TypeHelper.toInt(Float.valueOf(gridIndex2), 13);
        float weight0 = gridIndex0 - lowerGridIndex0;
        float weight1 = gridIndex1 - lowerGridIndex1;
        float weight2 = gridIndex2 - lowerGridIndex2;

        {
            // adjustIndex changes its arguments through one-element arrays, and the values are
            // copied back afterwards.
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
        float complementaryWeight2 = 1.0f - weight2;
        float complementaryWeight1 = 1.0f - weight1;
        float complementaryWeight0 = 1.0f - weight0;

        // This is the position of the cell's lowest corner, taken from the strides in offsets[1],
        // offsets[2] and offsets[4].
        int lowerIndex = lowerGridIndex0 * offsets[1] + lowerGridIndex1 * offsets[2] + lowerGridIndex2 * offsets[4];
        float[] k = new float[8];
        // Bit b of the k index chooses weight b over its complement, matching the offsets layout.
        // Weights 0.25, 0.5 and 0 give 0.375, 0.125, 0.375, 0.125 and four zeros, which sum to 1.
        k[0] = complementaryWeight2 * complementaryWeight1 * complementaryWeight0;
        k[1] = complementaryWeight2 * complementaryWeight1 * weight0;
        k[2] = complementaryWeight2 * weight1 * complementaryWeight0;
        k[3] = complementaryWeight2 * weight1 * weight0;
        k[4] = weight2 * complementaryWeight1 * complementaryWeight0;
        k[5] = weight2 * complementaryWeight1 * weight0;
        k[6] = weight2 * weight1 * complementaryWeight0;
        k[7] = weight2 * weight1 * weight0;

        for (int i = 0; i < (outputChannels & 255); ++i) {
            // Sums in double and overwrites colors[i], so colors needs max(inputChannels,
            // outputChannels) entries.
            double number = 0.0;
            for (int k1 = 0; k1 < 8; ++k1) {
                number += table[lowerIndex + offsets[k1] + i] * k[k1];
            }
            colors[i] = ColorHelper.clamp((float) number);
        }
    }

    // A coordinate on the last grid point is moved back one cell with full weight.
    protected static void adjustIndex(byte gridSizeIndex, int[] lowerGridIndex, float[] weight) {
        if (lowerGridIndex[0] == (gridSizeIndex & 255)) {
            lowerGridIndex[0] -= 1;
            weight[0] = 1.0f;
        }
    }
}
