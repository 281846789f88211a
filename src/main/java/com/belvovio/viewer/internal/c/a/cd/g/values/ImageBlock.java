/*
 * Colour lookup table whose grid has quality points per axis, whose exponent is the bits value and
 * which holds sampling output values per grid point. readHeader reads the header and then the
 * table through decodeCoefficients, advancing the reader in that order. buildOffsets must run
 * before interpolate, because interpolate reads offsets to find the eight corners of a grid cell.
 * interpolate takes the first three entries of the array as coordinates and writes the sampling
 * outputs back into the same array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class ImageBlock {
    /**
     * Holds the three bytes read after the mode byte; null until readHeader runs.
     */
    protected byte[] data = null;
    protected byte bits;
    protected byte sampling;
    protected byte quality;
    protected byte mode;
    /**
     * Table entries; null until decodeCoefficients meets mode 1 or 2.
     */
    protected float[] coefficients;
    /**
     * Corner strides from buildOffsets, indexed so that bit 0 steps the first axis, bit 1 the
     * second and bit 2 the third.
     */
    protected int[] offsets;

    /**
     * Construction goes through ClutFactory rather than the constructor directly.
     */
    public static ImageBlock create(byte Bits, byte Sampling, byte Quality, byte Mode) {
        return ClutFactory.create(Bits, Sampling, Quality, Mode);
    }

    public ImageBlock(byte Bits, byte Sampling, byte Quality, byte Mode) {
        this.bits = Bits;
        this.sampling = Sampling;
        this.quality = Quality;
        this.mode = Mode;
        this.coefficients = null;
        this.offsets = null;
    }

    /**
     * Of the first 16 bytes only the first is kept, as quality; the mode byte must be read before
     * decodeCoefficients uses it.
     */
    public void readHeader(IccBinaryReader rd) {
        byte[] trueQuality = rd.readBytes(16);
        this.mode = rd.readByte();
        this.data = rd.readBytes(3);
        this.quality = trueQuality[0];
        decodeCoefficients(rd);
    }

    public void decodeCoefficients(IccBinaryReader rd) {
        // The size is checked in double first, so a grid too large for an int is rejected before
        // the int multiplication below; quality 17, bits 3 and sampling 3 give 17^3 * 3 = 14739
        // entries.
        double total = MathOps.pow(this.quality & 255, this.bits & 255) * (this.sampling & 255);
        if (total > Integer.MAX_VALUE) {
            throw new ArgumentException2("Color lookup table size is out of range");
        }
        int count = TypeHelper.castToInt(Double.valueOf(MathOps.pow(this.quality & 255, this.bits & 255)), 14) * (this.sampling & 255);
        // Mode 1 reads 8-bit entries and mode 2 reads 16-bit ones; any other mode reads nothing
        // and leaves coefficients as it was.
        switch (this.mode) {
            case 1:
                this.coefficients = rd.readUnitFloats8(count);
                return;
            case 2:
                this.coefficients = rd.readUnitFloats16(count);
                return;
            default:
                return;
        }
    }

    /**
     * The first axis varies slowest: quality 17 and sampling 3 give strides 867, 51 and 3 for the
     * three axes, and the combined corners 918, 870, 54 and 921.
     */
    public void buildOffsets() {
        this.offsets = new int[8];
        this.offsets[0] = 0;
        this.offsets[1] = TypeHelper.castToInt(Byte.valueOf(this.sampling), 6) * TypeHelper.castToInt(Byte.valueOf(this.quality), 6) * TypeHelper.castToInt(Byte.valueOf(this.quality), 6);
        this.offsets[2] = TypeHelper.castToInt(Byte.valueOf(this.sampling), 6) * TypeHelper.castToInt(Byte.valueOf(this.quality), 6);
        this.offsets[3] = this.offsets[1] + this.offsets[2];
        this.offsets[4] = TypeHelper.castToInt(Byte.valueOf(this.sampling), 6);
        this.offsets[5] = this.offsets[4] + this.offsets[1];
        this.offsets[6] = this.offsets[4] + this.offsets[2];
        this.offsets[7] = this.offsets[6] + this.offsets[1];
    }

    // Trilinear interpolation over the eight surrounding grid points.
    public void interpolate(float[] input) {
        // The input must hold at least bits entries, and those entries are clamped before they are
        // used as coordinates.
        if (TypeHelper.castToInt(Byte.valueOf(this.bits), 6) > input.length) {
            throw new ArgumentException2("Color lookup table does not match its input");
        }
        for (int i = 0; i < TypeHelper.castToInt(Byte.valueOf(this.bits), 6); i++) {
            input[i] = ColorUtils.clamp01(input[i]);
        }
        // Each coordinate is scaled by quality minus 1, the index of the last grid point, then
        // split into an integer index and a fractional weight.
        byte q1 = (byte) (TypeHelper.castToInt(Byte.valueOf(this.quality), 6) - 1);
        byte q2 = (byte) (TypeHelper.castToInt(Byte.valueOf(this.quality), 6) - 1);
        byte q3 = (byte) (TypeHelper.castToInt(Byte.valueOf(this.quality), 6) - 1);
        float qx = (float) (q1 & 255) * input[0];
        float qy = (float) (q2 & 255) * input[1];
        float qz = (float) (q3 & 255) * input[2];
        int ix = TypeHelper.castToInt(Float.valueOf(qx), 13);
        int iy = TypeHelper.castToInt(Float.valueOf(qy), 13);
        int iz = TypeHelper.castToInt(Float.valueOf(qz), 13);
        float u = qx - ((float) ix);
        float w = qy - ((float) iy);
        float v = qz - ((float) iz);
        int qx2 = ix;
        float u2 = u;
        int[] indexRefX = {qx2};
        float[] weightRefX = {u2};
        // Single-element arrays let adjustIndex change both the index and the weight; an input of
        // exactly 1.0 with quality 17 gives index 16, which is moved to 15 with weight 1.
        adjustIndex(q1, indexRefX, weightRefX);
        int ix2 = indexRefX[0];
        float u3 = weightRefX[0];
        int qy2 = iy;
        float w2 = w;
        int[] indexRefY = {qy2};
        float[] weightRefY = {w2};
        adjustIndex(q2, indexRefY, weightRefY);
        int iy2 = indexRefY[0];
        float w3 = weightRefY[0];
        int qz2 = iz;
        float v2 = v;
        int[] indexRefZ = {qz2};
        float[] weightRefZ = {v2};
        adjustIndex(q3, indexRefZ, weightRefZ);
        int iz2 = indexRefZ[0];
        float v3 = weightRefZ[0];
        float u_ = 1.0f - u3;
        float w_ = 1.0f - w3;
        float v_ = 1.0f - v3;
        // k is the table position of the cell's lowest corner.
        int k = ((ix2 * this.offsets[1]) + (iy2 * this.offsets[2])) + (iz2 * this.offsets[4]);
        int outChannels = TypeHelper.castToInt(Byte.valueOf(this.sampling), 6);
        // The sum is done in long so that it cannot overflow, and it checks that the farthest
        // corner plus every output channel stays inside the table, and that the outputs fit in the
        // input array.
        if (this.coefficients == null || k < 0 || outChannels > input.length
                || (long) k + this.offsets[7] + outChannels > this.coefficients.length) {
            throw new ArgumentException2("Color lookup table does not match its grid size");
        }
        // Each corner weight multiplies, for every axis, either the fraction or one minus it,
        // matching the bit layout of offsets; the eight weights add up to 1.
        float[] cache = new float[8];
        cache[0] = v_ * w_ * u_;
        cache[1] = v_ * w_ * u3;
        cache[2] = v_ * w3 * u_;
        cache[3] = v_ * w3 * u3;
        cache[4] = v3 * w_ * u_;
        cache[5] = v3 * w_ * u3;
        cache[6] = v3 * w3 * u_;
        cache[7] = v3 * w3 * u3;
        // Outputs overwrite the first sampling entries of the input. Each is summed in double from
        // the eight corners and then clamped.
        for (int j = 0; j < TypeHelper.castToInt(Byte.valueOf(this.sampling), 6); j++) {
            double sum = 0.0d;
            for (int x = 0; x < 8; x++) {
                sum += (double) (this.coefficients[k + this.offsets[x] + j] * cache[x]);
            }
            input[j] = ColorUtils.clamp01((float) sum);
        }
    }

    /**
     * When the index reaches the last grid point, it steps back one cell with full weight, so that
     * index + 1 stays inside the grid and the result is still the last point's value.
     */
    protected static void adjustIndex(byte Quality, int[] n, float[] weight) {
        if (n[0] == TypeHelper.castToInt(Byte.valueOf(Quality), 6)) {
            n[0] = n[0] - 1;
            weight[0] = 1.0f;
        }
    }
}
