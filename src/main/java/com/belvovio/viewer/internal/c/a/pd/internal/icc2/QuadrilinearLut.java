/*
 * Interpolates a four-input color lookup table in which every axis has gridPoints samples, and
 * writes outputCount results back over the start of the input array. initOffsets must run before
 * interpolate, because it fills the sixteen table offsets, one per corner of a grid cell. Bit 0 of
 * a corner's number steps along input 0, bit 1 along input 1, bit 2 along input 2 and bit 3 along
 * input 3. interpolate finds the cell, forms sixteen corner weights from the fractional positions,
 * and for each output sums the table entries times their weights.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc2;

class QuadrilinearLut extends SystemArray {

    public QuadrilinearLut(byte inc0, byte inc1, byte inc2, byte inc3) {
        super(inc0, inc1, inc2, inc3);
    }

    @Override
    public void initOffsets() {
        offsets = new int[16];
        offsets[0] = 0;
        // These are the strides: one step on input 0 skips outputCount*g^3 entries, on input 1
        // outputCount*g^2, on input 2 outputCount*g and on input 3 outputCount; for example, g = 9
        // with 3 outputs gives 2187, 243, 27 and 3.
        offsets[1] = (outputCount & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF);
        offsets[2] = (outputCount & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF);
        // Each remaining entry is the sum of the strides whose bits are set in its index; for
        // example, offsets[11] = offsets[8] + offsets[2] + offsets[1].
        offsets[3] = offsets[2] + offsets[1];
        offsets[4] = (outputCount & 0xFF) * (gridPoints & 0xFF); 
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];
        offsets[8] = (outputCount & 0xFF);
        offsets[9] = offsets[8] + offsets[1];
        offsets[10] = offsets[8] + offsets[2];
        offsets[11] = offsets[8] + offsets[3];
        offsets[12] = offsets[8] + offsets[4];
        offsets[13] = offsets[8] + offsets[5];
        offsets[14] = offsets[8] + offsets[6];
        offsets[15] = offsets[8] + offsets[7];        
    }

    @Override
    public void interpolate(float[] input) {

        byte maxGrid0 = (byte)((gridPoints & 0xFF) - 1);
        byte maxGrid1 = (byte)((gridPoints & 0xFF) - 1);
        byte maxGrid2 = (byte)((gridPoints & 0xFF) - 1);
        byte maxGrid3 = (byte)((gridPoints & 0xFF) - 1);
        // A 0..1 input is scaled by the last grid index; for example, g = 17 and an input of 0.53
        // give 8.48, which means cell 8 with fraction 0.48.
        float index0 = input[0] * (maxGrid0 & 0xFF);
        float index1 = input[1] * (maxGrid1 & 0xFF);
        float index2 = input[2] * (maxGrid2 & 0xFF);
        float index3 = input[3] * (maxGrid3 & 0xFF);
        int i0;
        int i1;
        int i2;
        int i3;
        float f0;
        float f1;
        float f2;
        float f3;
        i0 = (int)index0;
        i1 = (int)index1;
        i2 = (int)index2;
        i3 = (int)index3;
        f0 = (float)(index0 - i0);
        f1 = (float)(index1 - i1);
        f2 = (float)(index2 - i2);
        f3 = (float)(index3 - i3);
        int[] iArr0 = new int[] {i0};
        float[] fArr0 = new float[] {f0};
        // One-element arrays let clampToGrid replace both the cell index and the fraction for each
        // axis.
        clampToGrid(maxGrid0, iArr0, fArr0);
        i0 = iArr0[0];
        f0 = fArr0[0]; 
        int[] iArr1 = new int[] {i1};
        float[] fArr1 = new float[] {f1};
        clampToGrid(maxGrid1, iArr1, fArr1);
        i1 = iArr1[0];
        f1 = fArr1[0]; 
        int[] iArr2 = new int[] {i2};
        float[] fArr2 = new float[] {f2};
        clampToGrid(maxGrid2, iArr2, fArr2);
        i2 = iArr2[0];
        f2 = fArr2[0]; 
        int[] iArr3 = new int[] {i3};
        float[] fArr3 = new float[] {f3};
        clampToGrid(maxGrid3, iArr3, fArr3);
        i3 = iArr3[0];
        f3 = fArr3[0];  

        float invFrac3 = 1.0f - f3;
        float invFrac2 = 1.0f - f2;
        float invFrac1 = 1.0f - f1;
        float invFrac0 = 1.0f - f0;

        // This is the table position of the cell's lowest corner; adding offsets[i] reaches corner
        // i, and adding o selects the output channel.
        int baseIndex = i0 * offsets[1]
                     + i1 * offsets[2]
                     + i2 * offsets[4]
                     + i3 * offsets[8];        
        float[] w = new float[16];
        // For each axis, a weight uses the fraction when the corner's bit is set and one minus the
        // fraction otherwise, so the sixteen weights sum to 1; with all fractions 0, only w[0] is
        // 1 and the result is the grid node itself.
        w[0] = invFrac3 * invFrac2 * invFrac1 * invFrac0;
        w[1] = invFrac3 * invFrac2 * invFrac1 * f0;
        w[2] = invFrac3 * invFrac2 * f1 * invFrac0;
        w[3] = invFrac3 * invFrac2 * f1 * f0;
        w[4] = invFrac3 * f2 * invFrac1 * invFrac0;
        w[5] = invFrac3 * f2 * invFrac1 * f0;
        w[6] = invFrac3 * f2 * f1 * invFrac0;
        w[7] = invFrac3 * f2 * f1 * f0;
        w[8] = f3 * invFrac2 * invFrac1 * invFrac0;
        w[9] = f3 * invFrac2 * invFrac1 * f0;
        w[10] = f3 * invFrac2 * f1 * invFrac0;
        w[11] = f3 * invFrac2 * f1 * f0;
        w[12] = f3 * f2 * invFrac1 * invFrac0;
        w[13] = f3 * f2 * invFrac1 * f0;
        w[14] = f3 * f2 * f1 * invFrac0;
        w[15] = f3 * f2 * f1 * f0;

        // Writing results into input here leaves the computation intact, since all fractions and
        // weights already exist; input needs room for four inputs and for outputCount results.
        for (int o = 0; o < (outputCount & 0xFF); o++) {
            float accum = 0;
            for (int i = 0; i < 16; i++)
                accum += table[baseIndex + offsets[i] + o]
                        * w[i];
            input[o] = ColorMath.clamp(accum);
        }
    }
}
