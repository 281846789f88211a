/*
 * Interpolates a four-input lookup table by blending the 16 corners of the grid cell that holds
 * the input point. computeOffsets must run after the table is loaded and before interpolate,
 * because interpolate indexes both table and offsets. Results replace the first outputs entries of
 * the array passed in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

class QuadrilinearInterpolator extends TrilinearInterpolator
{
    public QuadrilinearInterpolator(byte inputs, byte outputs, byte gridPoints, byte precision)
    {
        super(inputs, outputs, gridPoints, precision);
    }

    @Override
    public void computeOffsets()
    {
        // Offsets are indexed by a 4-bit corner code: bit 0 steps input 0, bit 1 input 1, bit 2
        // input 2 and bit 3 input 3, and each entry sums the strides of its set bits. After the
        // output channel, input 3 varies fastest. For example, with outputs 3 and gridPoints 17
        // the strides are offsets[8]=3, [4]=51, [2]=867 and [1]=14739, so offsets[15]=15660.
        this.offsets = new int[16];
        this.offsets[0] = 0;
        this.offsets[1] = TypeHelper.toInt(this.outputs, 6) * TypeHelper.toInt(this.gridPoints, 6) * (TypeHelper.toInt(this.gridPoints, 6) * TypeHelper.toInt(this.gridPoints, 6));
        this.offsets[2] = TypeHelper.toInt(this.outputs, 6) * (TypeHelper.toInt(this.gridPoints, 6) * TypeHelper.toInt(this.gridPoints, 6));
        this.offsets[3] = this.offsets[2] + this.offsets[1];
        this.offsets[4] = TypeHelper.toInt(this.outputs, 6) * TypeHelper.toInt(this.gridPoints, 6);
        this.offsets[5] = this.offsets[4] + this.offsets[1];
        this.offsets[6] = this.offsets[4] + this.offsets[2];
        this.offsets[7] = this.offsets[4] + this.offsets[3];
        this.offsets[8] = TypeHelper.toInt(this.outputs, 6);
        this.offsets[9] = this.offsets[8] + this.offsets[1];
        this.offsets[10] = this.offsets[8] + this.offsets[2];
        this.offsets[11] = this.offsets[8] + this.offsets[3];
        this.offsets[12] = this.offsets[8] + this.offsets[4];
        this.offsets[13] = this.offsets[8] + this.offsets[5];
        this.offsets[14] = this.offsets[8] + this.offsets[6];
        this.offsets[15] = this.offsets[8] + this.offsets[7];
    }

    @Override
    public void interpolate(float[] values)
    {
        // Each axis scales by gridPoints − 1, the index of the last grid point; the four values
        // are equal because every input shares one grid size.
        byte v0 = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(this.gridPoints), 6) - 1), 9);
        byte v1 = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(this.gridPoints), 6) - 1), 9);
        byte v2 = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(this.gridPoints), 6) - 1), 9);
        byte v3 = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(this.gridPoints), 6) - 1), 9);
        float p0 = MatrixMath.clamp(values[0]) * TypeHelper.toFloat(v0, 6);
        float p1 = MatrixMath.clamp(values[1]) * TypeHelper.toFloat(v1, 6);
        float p2 = MatrixMath.clamp(values[2]) * TypeHelper.toFloat(v2, 6);
        float p3 = MatrixMath.clamp(values[3]) * TypeHelper.toFloat(v3, 6);
        int i0 = TypeHelper.toInt(p0, 13);
        int i1 = TypeHelper.toInt(p1, 13);
        int i2 = TypeHelper.toInt(p2, 13);
        int i3 = TypeHelper.toInt(p3, 13);
        // d is the fractional position inside the cell along each axis.
        float d0 = p0 - i0;
        float d1 = p1 - i1;
        float d2 = p2 - i2;
        float d3 = p3 - i3;
        int[] output = {i0};
        float[] output1 = {d0};
        // Pulls an index that sits on the last grid point back one cell with fraction 1, so the +1
        // corners stay inside the table.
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
        int[] output6 = {i3};
        float[] output7 = {d3};
        TrilinearInterpolator.adjustIndex(v3, output6, output7);
        i3 = output6[0];
        d3 = output7[0];
        float t3 = 1.0F - d3;
        float t2 = 1.0F - d2;
        float t1 = 1.0F - d1;
        float t0 = 1.0F - d0;
        // Start of the cell's low corner; adding offsets[k] reaches corner k.
        int baseIndex = i0 * this.offsets[1] + i1 * this.offsets[2] + i2 * this.offsets[4] + i3 * this.offsets[8];
        float[] localWeights = new float[16];
        // Each weight multiplies d for the axes whose bit is set in k and 1 − d for the others, so
        // the 16 weights sum to 1.
        localWeights[0] = t3 * t2 * t1 * t0;
        localWeights[1] = t3 * t2 * t1 * d0;
        localWeights[2] = t3 * t2 * d1 * t0;
        localWeights[3] = t3 * t2 * d1 * d0;
        localWeights[4] = t3 * d2 * t1 * t0;
        localWeights[5] = t3 * d2 * t1 * d0;
        localWeights[6] = t3 * d2 * d1 * t0;
        localWeights[7] = t3 * d2 * d1 * d0;
        localWeights[8] = d3 * t2 * t1 * t0;
        localWeights[9] = d3 * t2 * t1 * d0;
        localWeights[10] = d3 * t2 * d1 * t0;
        localWeights[11] = d3 * t2 * d1 * d0;
        localWeights[12] = d3 * d2 * t1 * t0;
        localWeights[13] = d3 * d2 * t1 * d0;
        localWeights[14] = d3 * d2 * d1 * t0;
        localWeights[15] = d3 * d2 * d1 * d0;
        // Output channels are adjacent in the table, so xLoop selects the channel within each
        // corner. values must hold at least max(4, outputs) entries.
        for (int xLoop = 0; xLoop < TypeHelper.toInt(this.outputs, 6); xLoop++)
        {
            float tmpVal = 0.0F;
            for (int yLoop = 0; yLoop < 16; yLoop++)
            {
                tmpVal += this.table[baseIndex + this.offsets[yLoop] + xLoop] * localWeights[yLoop];
            }

            values[xLoop] = MatrixMath.clamp(tmpVal);
        }
    }
}
