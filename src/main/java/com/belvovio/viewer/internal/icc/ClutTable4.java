/*
 * Specializes the lookup table for four input channels, replacing the eight-corner trilinear
 * scheme with a sixteen-corner quadrilinear one over the same interleaved table layout.
 * computeOffsets must run before interpolate, which overwrites the input array with outputChannels
 * results.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class ClutTable4 extends ClutTable {

    public ClutTable4(byte inputChans, byte outputChans, byte gridPoints, byte entrySize) {
        super(inputChans, outputChans, gridPoints, entrySize);
    }

    ////  Table offsets of the 16 corners of a grid cell.
    @Override
    public void computeOffsets() {
        // Bit 0 of a corner index steps input 0 by offsets[1], bit 1 input 1 by offsets[2], bit 2
        // input 2 by offsets[4], bit 3 input 3 by offsets[8]; with 3 outputs and 9 grid points
        // these are 2187, 243, 27 and 3, and the other entries are their sums.
        this.offsets = new int[16];

        this.offsets[0] = 0;
        this.offsets[1] = TypeHelper.castToInt(this.outputChannels, 6) * TypeHelper.castToInt(this.gridPoints, 6) * TypeHelper.castToInt(this.gridPoints, 6) * TypeHelper.castToInt(this.gridPoints, 6);
        this.offsets[2] = TypeHelper.castToInt(this.outputChannels, 6) * TypeHelper.castToInt(this.gridPoints, 6) * TypeHelper.castToInt(this.gridPoints, 6);
        this.offsets[3] = this.offsets[2] + this.offsets[1];
        this.offsets[4] = TypeHelper.castToInt(this.outputChannels, 6) * TypeHelper.castToInt(this.gridPoints, 6);
        this.offsets[5] = this.offsets[4] + this.offsets[1];
        this.offsets[6] = this.offsets[4] + this.offsets[2];
        this.offsets[7] = this.offsets[4] + this.offsets[3];
        this.offsets[8] = TypeHelper.castToInt(this.outputChannels, 6);
        this.offsets[9] = this.offsets[8] + this.offsets[1];
        this.offsets[10] = this.offsets[8] + this.offsets[2];
        this.offsets[11] = this.offsets[8] + this.offsets[3];
        this.offsets[12] = this.offsets[8] + this.offsets[4];
        this.offsets[13] = this.offsets[8] + this.offsets[5];
        this.offsets[14] = this.offsets[8] + this.offsets[6];
        this.offsets[15] = this.offsets[8] + this.offsets[7];
    }

    /**
     * Clamps exactly four entries whatever inputChannels holds, so input must have at least four
     * values and at least outputChannels values.
     */
    @Override
    public void interpolate(float[] input) {
        ////  Clamp input to 0 - 1 range
        for (int i = 0; i < 4; ++i) {
            input[i] = IccUtils.clamp01(input[i]);
        }

        ////  Highest grid index per channel
        byte ig0 = (byte) (TypeHelper.castToInt(this.gridPoints, 6) - 1);
        byte ig1 = (byte) (TypeHelper.castToInt(this.gridPoints, 6) - 1);
        byte ig2 = (byte) (TypeHelper.castToInt(this.gridPoints, 6) - 1);
        byte ig3 = (byte) (TypeHelper.castToInt(this.gridPoints, 6) - 1);

        float x0, x1, x2, x3;
        int x0_, x1_, x2_, x3_;
        float dx0, dx1, dx2, dx3;

        // Scales each unit-range input to grid coordinates; with 9 grid points ig is 8, so an
        // input of 0.5 lands at 4.0.
        x0 = (float) (input[0] * (ig0 & 0xFF));
        x1 = (float) (input[1] * (ig1 & 0xFF));
        x2 = (float) (input[2] * (ig2 & 0xFF));
        x3 = (float) (input[3] * (ig3 & 0xFF));

        x0_ = TypeHelper.castToInt(x0, 13);
        x1_ = TypeHelper.castToInt(x1, 13);
        x2_ = TypeHelper.castToInt(x2, 13);
        x3_ = TypeHelper.castToInt(x3, 13);

        dx0 = x0 - x0_;
        dx1 = x1 - x1_;
        dx2 = x2 - x2_;
        dx3 = x3 - x3_;

        ////  Make sure base offset stays within boundaries
        int[] x0Ref = {x0_};
        float[] dx0Ref = {dx0};
        clampIndex(ig0, x0Ref, dx0Ref);
        x0_ = x0Ref[0];
        dx0 = dx0Ref[0];

        int[] x1Ref = {x1_};
        float[] dx1Ref = {dx1};
        clampIndex(ig1, x1Ref, dx1Ref);
        x1_ = x1Ref[0];
        dx1 = dx1Ref[0];

        int[] x2Ref = {x2_};
        float[] dx2Ref = {dx2};
        clampIndex(ig2, x2Ref, dx2Ref);
        x2_ = x2Ref[0];
        dx2 = dx2Ref[0];

        int[] x3Ref = {x3_};
        float[] dx3Ref = {dx3};
        clampIndex(ig3, x3Ref, dx3Ref);
        x3_ = x3Ref[0];
        dx3 = dx3Ref[0];

        // After clampIndex, an input on the top edge has dx 1 and dxm 0, so only corners on the
        // upper side of that axis get weight.
        float dxm0 = 1 - dx0;
        float dxm1 = 1 - dx1;
        float dxm2 = 1 - dx2;
        float dxm3 = 1 - dx3;

        ////  Select start position and interpolation coefficient
        int base = x0_ * this.offsets[1] + x1_ * this.offsets[2] + x2_ * this.offsets[4] + x3_ * this.offsets[8];

        // Each weight multiplies dx for the axes whose bit is set in the corner index and 1 - dx
        // for the others, so the sixteen weights sum to 1.
        float[] d = new float[16];

        ////  Corner weights for quadrilinear interpolation
        d[0] = dxm3 * dxm2 * dxm1 * dxm0;
        d[1] = dxm3 * dxm2 * dxm1 * dx0;
        d[2] = dxm3 * dxm2 * dx1 * dxm0;
        d[3] = dxm3 * dxm2 * dx1 * dx0;
        d[4] = dxm3 * dx2 * dxm1 * dxm0;
        d[5] = dxm3 * dx2 * dxm1 * dx0;
        d[6] = dxm3 * dx2 * dx1 * dxm0;
        d[7] = dxm3 * dx2 * dx1 * dx0;
        d[8] = dx3 * dxm2 * dxm1 * dxm0;
        d[9] = dx3 * dxm2 * dxm1 * dx0;
        d[10] = dx3 * dxm2 * dx1 * dxm0;
        d[11] = dx3 * dxm2 * dx1 * dx0;
        d[12] = dx3 * dx2 * dxm1 * dxm0;
        d[13] = dx3 * dx2 * dxm1 * dx0;
        d[14] = dx3 * dx2 * dx1 * dxm0;
        d[15] = dx3 * dx2 * dx1 * dx0;

        ////  Interpolate
        for (int j = 0; j < TypeHelper.castToInt(this.outputChannels, 6); ++j) {
            // The sum is kept in float here, while the three-input version accumulates in double.
            float v = 0;
            for (int i = 0; i < 16; ++i) {
                v = v + this.table[base + this.offsets[i] + j] * d[i];
            }
            // All four input values were read before this loop, so writing results into input
            // leaves the interpolation unaffected.
            input[j] = IccUtils.clamp01(v);
        }
    }

}
