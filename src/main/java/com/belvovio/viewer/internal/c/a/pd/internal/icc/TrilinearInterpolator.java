/*
 * Reads a grid lookup table from a stream and interpolates three inputs by blending the 8 corners
 * of the cell that holds them; QuadrilinearInterpolator reuses the same table layout for four
 * inputs. The order is readHeader (or readTable once the fields are set), then computeOffsets,
 * then interpolate. The static create leaves the choice of instance to List2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.MemoryLimitException;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class TrilinearInterpolator
{
    protected byte[] header = null;

    protected byte inputs;

    protected byte outputs;

    protected byte gridPoints;

    protected byte precision;

    protected float[] table;

    protected int[] offsets;

    public TrilinearInterpolator(byte inputs, byte outputs, byte gridPoints, byte precision)
    {
        this.inputs = inputs;
        this.outputs = outputs;
        this.gridPoints = gridPoints;
        this.precision = precision;
        this.table = null;
        this.offsets = null;
    }

    public static TrilinearInterpolator create(byte inputs, byte outputs, byte gridPoints, byte precision)
    {
        return List2.create(inputs, outputs, gridPoints, precision);
    }

    public void readHeader(StreamReader2 reader)
    {
        // Only the first of these 16 bytes is kept, as the grid size shared by every input.
        byte[] ParamSpriteInfo1 = reader.readBytes(16);
        this.precision = reader.readByte();
        this.header = reader.readBytes(3);
        this.gridPoints = ParamSpriteInfo1[0];
        this.readTable(reader);
    }

    public void readTable(StreamReader2 reader)
    {
        // gridPoints ^ inputs cells, each holding one value per output
        int grid = this.gridPoints & 255;
        int inputCount = this.inputs & 255;
        long cells = this.outputs & 255;
        // cells becomes outputs × grid^inputs; for example, 3 outputs, 33 points and 3 inputs give
        // 107811 values. A zero count ends the loop early.
        for (int index = 0; index < inputCount && cells != 0; index++)
        {
            cells *= grid;
            // Checked after each multiply: cells is at most Integer.MAX_VALUE before the next step
            // and grid is at most 255, so the long cannot overflow.
            if (cells > Integer.MAX_VALUE)
            {
                throw new MemoryLimitException("Lookup table is too large", cells);
            }
        }

        int length = (int) cells;
        // Precision 1 reads bytes and 2 reads shorts, both normalized by the reader; any other
        // value leaves table as it was, which is null after construction.
        switch (this.precision)
        {
            case 1:
                this.table = reader.readNormalizedBytes(length);
                break;
            case 2:
                this.table = reader.readNormalizedShorts(length);
                break;
        }
    }

    public void computeOffsets()
    {
        // In the corner code, bit 0 steps input 0 by outputs × gridPoints², bit 1 steps input 1 by
        // outputs × gridPoints and bit 2 steps input 2 by outputs. For example, outputs 3 and
        // gridPoints 17 give 867, 51 and 3, and offsets[7] = 921.
        this.offsets = new int[8];
        this.offsets[0] = 0;
        this.offsets[1] = TypeHelper.toInt(this.outputs, 6) * (TypeHelper.toInt(this.gridPoints, 6) * TypeHelper.toInt(this.gridPoints, 6));
        this.offsets[2] = TypeHelper.toInt(this.outputs, 6) * TypeHelper.toInt(this.gridPoints, 6);
        this.offsets[3] = this.offsets[1] + this.offsets[2];
        this.offsets[4] = TypeHelper.toInt(this.outputs, 6);
        this.offsets[5] = this.offsets[4] + this.offsets[1];
        this.offsets[6] = this.offsets[4] + this.offsets[2];
        this.offsets[7] = this.offsets[6] + this.offsets[1];
    }

    public void interpolate(float[] values)
    {
        // Clamps the first inputs entries of the caller's array in place, though only the first
        // three set the position.
        for (int index = 0; index < TypeHelper.toInt(this.inputs, 6); index++)
        {
            values[index] = MatrixMath.clamp(values[index]);
        }

        byte v0 = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(this.gridPoints), 6) - 1), 9);
        byte v1 = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(this.gridPoints), 6) - 1), 9);
        byte v2 = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(this.gridPoints), 6) - 1), 9);
        float p0 = values[0] * TypeHelper.toFloat(v0, 6);
        float p1 = values[1] * TypeHelper.toFloat(v1, 6);
        float p2 = values[2] * TypeHelper.toFloat(v2, 6);
        int i0 = TypeHelper.toInt(p0, 13);
        int i1 = TypeHelper.toInt(p1, 13);
        int i2 = TypeHelper.toInt(p2, 13);
        float d0 = p0 - i0;
        float d1 = p1 - i1;
        float d2 = p2 - i2;
        int[] output = {i0};
        float[] output1 = {d0};
        TrilinearInterpolator.adjustIndex(v0, output, output1);
        i0 = output[0];
        d0 = output1[0];
        int[] output2 = {i1};
        float[] output3 = {d1};
        TrilinearInterpolator.adjustIndex(v1, output2, output3);
        i1 = output2[0];
        d1 = output3[0];
        int[] output4 = {i2};
        float[] output5 = {d2};
        TrilinearInterpolator.adjustIndex(v2, output4, output5);
        i2 = output4[0];
        d2 = output5[0];
        float t2 = 1.0F - d2;
        float t1 = 1.0F - d1;
        float t0 = 1.0F - d0;
        // Low corner of the cell; each offsets[k] then reaches corner k.
        int baseIndex = i0 * this.offsets[1] + i1 * this.offsets[2] + i2 * this.offsets[4];
        float[] localWeights = new float[8];
        localWeights[0] = t2 * t1 * t0;
        localWeights[1] = t2 * t1 * d0;
        localWeights[2] = t2 * d1 * t0;
        localWeights[3] = t2 * d1 * d0;
        localWeights[4] = d2 * t1 * t0;
        localWeights[5] = d2 * t1 * d0;
        localWeights[6] = d2 * d1 * t0;
        localWeights[7] = d2 * d1 * d0;
        for (int xLoop = 0; xLoop < TypeHelper.toInt(this.outputs, 6); xLoop++)
        {
            // Sums in double and converts to float once per channel before clamping.
            double tmpVal = 0.0d;
            for (int yLoop = 0; yLoop < 8; yLoop++)
            {
                tmpVal += this.table[baseIndex + this.offsets[yLoop] + xLoop] * localWeights[yLoop];
            }

            float result = TypeHelper.toFloat(Double.valueOf(tmpVal), 14);
            values[xLoop] = MatrixMath.clamp(result);
        }
    }

    // A value on the last grid point is treated as the far end of the previous cell.
    protected static void adjustIndex(byte grid, int[] index, float[] delta)
    {
        // Index and delta are one-element arrays so that the caller sees the change; for example,
        // with 17 points index 16 becomes 15 and delta becomes 1.
        if (index[0] == TypeHelper.toInt(Byte.valueOf(grid), 6))
        {
            index[0] -= 1;
            delta[0] = 1.0F;
        }
    }
}
