/*
 * Interpolates a four-input colour lookup table. computeOffsets precomputes the table distance
 * from a grid corner to each of the 16 corners of its hypercube. interpolate depends on those
 * offsets: it finds the cell holding the clamped inputs and blends that cell's 16 entries
 * quadrilinearly. The table is laid out with input 0 as the slowest-varying axis and input 3 as
 * the fastest, and each grid point stores outputChannels consecutive values. LutTransform.prepare
 * calls computeOffsets, so the offsets exist before apply reaches interpolate.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class Clut4D extends ClutTable {

    public Clut4D(byte gridSize0, byte gridSize1, byte gridSize2, byte gridSize3) {
        super(gridSize0, gridSize1, gridSize2, gridSize3);
    }

    @Override
    public void computeOffsets() {
        // Entry k is the offset of the corner whose bit 0 steps input 0, bit 1 input 1, bit 2
        // input 2 and bit 3 input 3. With 3 output channels and gridSize 9, offsets[1] = 3*9*9*9 =
        // 2187, offsets[2] = 243, offsets[4] = 27, offsets[8] = 3 and offsets[15] = 2460.
        this.offsets = new int[16];

        this.offsets[0] = 0;
        this.offsets[1] = TypeUtil.toInt(this.outputChannels, 6) * TypeUtil.toInt(this.gridSize, 6) * TypeUtil.toInt(this.gridSize, 6) * TypeUtil.toInt(this.gridSize, 6);
        this.offsets[2] = TypeUtil.toInt(this.outputChannels, 6) * TypeUtil.toInt(this.gridSize, 6) * TypeUtil.toInt(this.gridSize, 6);
        this.offsets[3] = this.offsets[2] + this.offsets[1];
        this.offsets[4] = TypeUtil.toInt(this.outputChannels, 6) * TypeUtil.toInt(this.gridSize, 6);
        this.offsets[5] = this.offsets[4] + this.offsets[1];
        this.offsets[6] = this.offsets[4] + this.offsets[2];
        this.offsets[7] = this.offsets[4] + this.offsets[3];
        this.offsets[8] = TypeUtil.toInt(this.outputChannels, 6);
        this.offsets[9] = this.offsets[8] + this.offsets[1];
        this.offsets[10] = this.offsets[8] + this.offsets[2];
        this.offsets[11] = this.offsets[8] + this.offsets[3];
        this.offsets[12] = this.offsets[8] + this.offsets[4];
        this.offsets[13] = this.offsets[8] + this.offsets[5];
        this.offsets[14] = this.offsets[8] + this.offsets[6];
        this.offsets[15] = this.offsets[8] + this.offsets[7];
    }

    @Override
    public void interpolate(float[] number) {
        // Highest grid index on each axis, so a clamped input of 1.0 gives an x equal to the last
        // grid index.
        final byte maxColorIndex0 = (byte) (TypeUtil.toInt(this.gridSize, 6) - 1);
        final byte maxColorIndex1 = (byte) (TypeUtil.toInt(this.gridSize, 6) - 1);
        final byte maxColorIndex2 = (byte) (TypeUtil.toInt(this.gridSize, 6) - 1);
        final byte maxColorIndex3 = (byte) (TypeUtil.toInt(this.gridSize, 6) - 1);
        int i0, i1, i2, i3;
        float x0, x1, x2, x3;
        float y0, y1, y2, y3;
        float ty0, ty1, ty2, ty3;

        // Inputs are clamped to 0..1. With gridSize 17, 0.53 gives x = 8.48, index 8 and fraction
        // 0.48.
        x0 = IccUtils.clampUnit(number[0]) * TypeUtil.toFloat(maxColorIndex0, 6);
        x1 = IccUtils.clampUnit(number[1]) * TypeUtil.toFloat(maxColorIndex1, 6);
        x2 = IccUtils.clampUnit(number[2]) * TypeUtil.toFloat(maxColorIndex2, 6);
        x3 = IccUtils.clampUnit(number[3]) * TypeUtil.toFloat(maxColorIndex3, 6);
        i0 = TypeUtil.toInt(x0, 13);
        i1 = TypeUtil.toInt(x1, 13);
        i2 = TypeUtil.toInt(x2, 13);
        i3 = TypeUtil.toInt(x3, 13);
        y0 = x0 - i0;
        y1 = x1 - i1;
        y2 = x2 - i2;
        y3 = x3 - i3;
        // adjustIndex receives each index and fraction through one-element arrays so it can
        // replace both; the adjusted values are copied back before the weights are formed.
        int[] _i0 = new int[1];
        _i0[0] = i0;
        float[] _y0 = new float[1];
        _y0[0] = y0;
        adjustIndex(maxColorIndex0, _i0, _y0);
        i0 = _i0[0];
        y0 = _y0[0];
        int[] _i1 = new int[1];
        _i1[0] = i1;
        float[] _y1 = new float[1];
        _y1[0] = y1;
        adjustIndex(maxColorIndex1, _i1, _y1);
        i1 = _i1[0];
        y1 = _y1[0];
        int[] _i2 = new int[1];
        _i2[0] = i2;
        float[] _y2 = new float[1];
        _y2[0] = y2;
        adjustIndex(maxColorIndex2, _i2, _y2);
        i2 = _i2[0];
        y2 = _y2[0];
        int[] _i3 = new int[1];
        _i3[0] = i3;
        float[] _y3 = new float[1];
        _y3[0] = y3;
        adjustIndex(maxColorIndex3, _i3, _y3);
        i3 = _i3[0];
        y3 = _y3[0];

        ty0 = 1.0f - y0;
        ty1 = 1.0f - y1;
        ty2 = 1.0f - y2;
        ty3 = 1.0f - y3;

        // Each weight multiplies y or 1 - y per axis according to the corner's bits, with the
        // rightmost digit standing for input 0. The 16 weights therefore add up to 1, and each
        // weight pairs with the offsets entry of the same index.
        final float c0000 = ty3 * ty2 * ty1 * ty0;
        final float c0001 = ty3 * ty2 * ty1 * y0;
        final float c0010 = ty3 * ty2 * y1 * ty0;
        final float c0011 = ty3 * ty2 * y1 * y0;
        final float c0100 = ty3 * y2 * ty1 * ty0;
        final float c0101 = ty3 * y2 * ty1 * y0;
        final float c0110 = ty3 * y2 * y1 * ty0;
        final float c0111 = ty3 * y2 * y1 * y0;
        final float c1000 = y3 * ty2 * ty1 * ty0;
        final float c1001 = y3 * ty2 * ty1 * y0;
        final float c1010 = y3 * ty2 * y1 * ty0;
        final float c1011 = y3 * ty2 * y1 * y0;
        final float c1100 = y3 * y2 * ty1 * ty0;
        final float c1101 = y3 * y2 * ty1 * y0;
        final float c1110 = y3 * y2 * y1 * ty0;
        final float c1111 = y3 * y2 * y1 * y0;

        float sample;
        // Table position of the cell's lower corner: each grid index times the stride of its axis.
        int offset = i0 * this.offsets[1] + i1 * this.offsets[2] + i2 * this.offsets[4] + i3 * this.offsets[8];

        // Overwrites number in place, after all four inputs were already read into x0..x3 above.
        // number therefore needs room for four inputs and for outputChannels results.
        for (int oc = 0; oc < TypeUtil.toInt(this.outputChannels, 6); oc++) {
            sample = c0000 * this.table[offset + this.offsets[0x0] + oc] + c0001 * this.table[offset + this.offsets[0x1] + oc] + c0010 * this.table[offset + this.offsets[0x2] + oc] + c0011 * this.table[offset + this.offsets[0x3] + oc] + c0100 * this.table[offset + this.offsets[0x4] + oc] + c0101 * this.table[offset + this.offsets[0x5] + oc] + c0110 * this.table[offset + this.offsets[0x6] + oc] + c0111 * this.table[offset + this.offsets[0x7] + oc] + c1000 * this.table[offset + this.offsets[0x8] + oc] + c1001 * this.table[offset + this.offsets[0x9] + oc] + c1010 * this.table[offset + this.offsets[0xA] + oc] + c1011 * this.table[offset + this.offsets[0xB] + oc] + c1100 * this.table[offset + this.offsets[0xC] + oc] + c1101 * this.table[offset + this.offsets[0xD] + oc] + c1110 * this.table[offset + this.offsets[0xE] + oc] + c1111 * this.table[offset + this.offsets[0xF] + oc];

            number[oc] = IccUtils.clampUnit(sample);
        }
    }

}
