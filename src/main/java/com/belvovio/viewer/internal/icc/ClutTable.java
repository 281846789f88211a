/*
 * Stores a color lookup table with one grid size shared by every input channel and maps a point in
 * the unit cube to output values by trilinear interpolation. readFrom or readTable fills the table
 * as normalized floats, and computeOffsets must then fill the corner offsets before interpolate is
 * called. interpolate writes its results back into the array it was given.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class ClutTable {
    public static ClutTable create(byte inputChans, byte outputChans, byte gridPoints, byte entrySize) {
        return ClutFactory.create(inputChans, outputChans, gridPoints, entrySize);
    }

    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridPoints;
    protected byte precision;
    protected byte[] bytes = null;
    protected float[] table;
    protected int[] offsets;

    public ClutTable(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.precision = precision;
        this.table = null;
        this.offsets = null;
    }

    //// Reads the CLUT header and table.
    public void readFrom(IccReader cr) {
        // Only the first of the 16 grid-size bytes is kept, so every input dimension is sized by
        // g[0]; the three bytes after the precision byte go into bytes.
        byte[] g = cr.readBytes(16);
        this.precision = cr.readByte();
        this.bytes = cr.readBytes(3);
        this.gridPoints = g[0];

        readTable(cr);
    }

    //// Reads gridPoints^inputChannels * outputChannels entries, one or two bytes each.
    public void readTable(IccReader cr) {
        // Counts are read as unsigned bytes and multiplied in long with exact checks, so a size
        // past the int range throws ArithmeticException instead of wrapping; 3 inputs, 17 grid
        // points and 3 outputs give 17*17*17*3 = 14739 entries.
        long size = this.outputChannels & 0xFF;
        for (int i = 0; i < (this.inputChannels & 0xFF); ++i) {
            size = Math.multiplyExact(size, (long) (this.gridPoints & 0xFF));
        }
        int table_size = Math.toIntExact(size);

        switch (this.precision) {
            case 1:
                this.table = cr.readNormalizedBytes(table_size);
                break;
            case 2:
                this.table = cr.readNormalizedShorts(table_size);
                break;
            // Any other precision leaves table unchanged, which after the constructor is null.
            default:
                break;
        }
    }

    ////  Table offsets of the 8 corners of a grid cell.
    public void computeOffsets() {
        // Corner index bit 0 steps input 0 by offsets[1], bit 1 steps input 1 by offsets[2] and
        // bit 2 steps input 2 by offsets[4], with outputs interleaved last; with 3 outputs and 17
        // grid points the steps are 867, 51 and 3.
        this.offsets = new int[8];

        this.offsets[0] = 0;
        this.offsets[1] = TypeHelper.castToInt(this.outputChannels, 6) * TypeHelper.castToInt(this.gridPoints, 6) * TypeHelper.castToInt(this.gridPoints, 6);
        this.offsets[2] = TypeHelper.castToInt(this.outputChannels, 6) * TypeHelper.castToInt(this.gridPoints, 6);
        this.offsets[3] = this.offsets[1] + this.offsets[2];
        this.offsets[4] = TypeHelper.castToInt(this.outputChannels, 6);
        this.offsets[5] = this.offsets[4] + this.offsets[1];
        this.offsets[6] = this.offsets[4] + this.offsets[2];
        this.offsets[7] = this.offsets[6] + this.offsets[1];
    }

    /**
     * Reads input[0] to input[2], then overwrites input[0] to input[outputChannels-1], so the
     * array must hold at least three values and at least outputChannels values.
     */
    public void interpolate(float[] input) {
        ////  Clamp input to 0 - 1 range
        for (int i = 0; i < TypeHelper.castToInt(this.inputChannels, 6); ++i) {
            input[i] = IccUtils.clamp01(input[i]);
        }

        byte ig0 = (byte) (TypeHelper.castToInt(this.gridPoints, 6) - 1);
        byte ig1 = (byte) (TypeHelper.castToInt(this.gridPoints, 6) - 1);
        byte ig2 = (byte) (TypeHelper.castToInt(this.gridPoints, 6) - 1);

        float x0, x1, x2;
        int x0_, x1_, x2_;
        float dx0, dx1, dx2;

        x0 = (float) (input[0] * (ig0 & 0xFF));
        x1 = (float) (input[1] * (ig1 & 0xFF));
        x2 = (float) (input[2] * (ig2 & 0xFF));

        x0_ = TypeHelper.castToInt(x0, 13);
        x1_ = TypeHelper.castToInt(x1, 13);
        x2_ = TypeHelper.castToInt(x2, 13);

        dx0 = x0 - x0_;
        dx1 = x1 - x1_;
        dx2 = x2 - x2_;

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

        float dxm0 = 1 - dx0;
        float dxm1 = 1 - dx1;
        float dxm2 = 1 - dx2;

        ////  Select start position and interpolation coefficient
        int base;

        base = x0_ * this.offsets[1] + x1_ * this.offsets[2] + x2_ * this.offsets[4];

        float[] d = new float[8];

        // Each weight multiplies dx for the axes whose bit is set in the corner index and 1 - dx
        // for the others, so the eight weights sum to 1.
        d[0] = dxm2 * dxm1 * dxm0;
        d[1] = dxm2 * dxm1 * dx0;
        d[2] = dxm2 * dx1 * dxm0;
        d[3] = dxm2 * dx1 * dx0;
        d[4] = dx2 * dxm1 * dxm0;
        d[5] = dx2 * dxm1 * dx0;
        d[6] = dx2 * dx1 * dxm0;
        d[7] = dx2 * dx1 * dx0;

        double v = 0;

        ////  Interpolate
        for (int j = 0; j < TypeHelper.castToInt(this.outputChannels, 6); ++j) {
            v = 0;
            for (int i = 0; i < 8; ++i) {
                v = v + this.table[base + this.offsets[i] + j] * d[i];
            }
            // Writing results into input leaves the sum unaffected, because all three input values
            // were read before this loop.
            input[j] = IccUtils.clamp01((float) v);
        }
    }

    ////  Keeps the index inside the grid when the input lies on the last grid point.
    protected static void clampIndex(byte ig, int[] i0, float[] dx0) {
        // With ig 16, index 16 becomes 15 with dx 1, so all the weight falls on grid point 16
        // while the cell's upper corner still lies inside the table.
        if (i0[0] == TypeHelper.castToInt(ig, 6)) {
            --i0[0];
            dx0[0] = 1;
        }
    }
}
