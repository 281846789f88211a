/*
 * Interpolates a four-input colour lookup table. computeOffsets precomputes the distance in the
 * flat array from a cell's lower corner to each of the 16 corners of a 4D grid cell. interpolate
 * scales each input onto the grid and finds the enclosing cell, then weights its 16 corners by
 * products of per-axis fractions and sums them for each output channel. Results overwrite the
 * input array, so the table must be loaded and computeOffsets must run before interpolate.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.core.clut;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.engine.shared.core.color.ColorMath;

class Clut4Table extends ClutTable {
    public Clut4Table(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        super(inputChannels, outputChannels, gridPoints, dataType);
    }

    @Override
    public void computeOffsets() {
        // Corner i uses bit 1 for the x neighbour, bit 2 for y, bit 4 for z and bit 8 for w, and
        // its offset is the sum of those axes' strides, so offsets[15] reaches the far corner.
        offsets = new int[16];

        offsets[0] = 0;
        // In this layout x varies slowest and the output channel fastest. With 3 outputs and 17
        // grid points the x stride is 3*17*17*17 = 14739, y is 867, z is 51 and w is 3.
        offsets[1] = (outputChannels & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF);
        offsets[2] = (outputChannels & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF);
        offsets[3] = offsets[2] + offsets[1];

        offsets[4] = (outputChannels & 0xFF) * (gridPoints & 0xFF);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];

        offsets[8] = (outputChannels & 0xFF);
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

        // Every axis shares one grid size, so each last index is gridPoints - 1; with 17 grid
        // points it is 16.
        byte last0 = (byte) ((gridPoints & 0xFF) - 1);
        byte last1 = (byte) ((gridPoints & 0xFF) - 1);
        byte last2 = (byte) ((gridPoints & 0xFF) - 1);
        byte last3 = (byte) ((gridPoints & 0xFF) - 1);

        // Each input goes through ColorMath.clamp and is scaled to grid units; an input of 0.5
        // that clamp leaves unchanged gives 0.5 * 16 = 8.
        float tx = ColorMath.clamp(input[0]) * (last0 & 0xFF);
        float ty = ColorMath.clamp(input[1]) * (last1 & 0xFF);
        float tz = ColorMath.clamp(input[2]) * (last2 & 0xFF);
        float tw = ColorMath.clamp(input[3]) * (last3 & 0xFF);

        int x0 = TypeUtil.toInt(tx, 13);
        int y0 = TypeUtil.toInt(ty, 13);
        int z0 = TypeUtil.toInt(tz, 13);
        int w0 = TypeUtil.toInt(tw, 13);

        // The remainder past the lower grid index becomes the weight of the upper neighbour on
        // that axis.
        float rx = tx - x0;
        float ry = ty - y0;
        float rz = tz - z0;
        float rw = tw - w0;

        // Single-element arrays let adjustIndex change both the index and the fraction. At the
        // last index it steps back so that index + 1 stays inside the table, e.g. tx = 16 gives x0
        // = 15 with rx = 1.
        int[] x0ref = {x0};
        float[] rxref = {rx};
        ClutTable.adjustIndex(last0, x0ref, rxref);
        x0 = x0ref[0];
        rx = rxref[0];

        int[] y0ref = {y0};
        float[] ryref = {ry};
        ClutTable.adjustIndex(last1, y0ref, ryref);
        y0 = y0ref[0];
        ry = ryref[0];

        int[] z0ref = {z0};
        float[] rzref = {rz};
        ClutTable.adjustIndex(last2, z0ref, rzref);
        z0 = z0ref[0];
        rz = rzref[0];

        int[] w0ref = {w0};
        float[] rwref = {rw};
        ClutTable.adjustIndex(last3, w0ref, rwref);
        w0 = w0ref[0];
        rw = rwref[0];

        float ax = 1f - rx;
        float ay = 1f - ry;
        float az = 1f - rz;
        float aw = 1f - rw;

        // Flat position of the cell's lower corner: each index times its axis stride, summed.
        int cell = x0 * offsets[1] + y0 * offsets[2] + z0 * offsets[4] + w0 * offsets[8];

        float[] factors = new float[16];

        // Each corner's weight multiplies, per axis, the fraction r when that corner's bit is set
        // and 1 - r otherwise, so the 16 weights sum to 1 up to float rounding.
        factors[0] = aw * az * ay * ax;
        factors[1] = aw * az * ay * rx;
        factors[2] = aw * az * ry * ax;
        factors[3] = aw * az * ry * rx;

        factors[4] = aw * rz * ay * ax;
        factors[5] = aw * rz * ay * rx;
        factors[6] = aw * rz * ry * ax;
        factors[7] = aw * rz * ry * rx;

        factors[8] = rw * az * ay * ax;
        factors[9] = rw * az * ay * rx;
        factors[10] = rw * az * ry * ax;
        factors[11] = rw * az * ry * rx;

        factors[12] = rw * rz * ay * ax;
        factors[13] = rw * rz * ay * rx;
        factors[14] = rw * rz * ry * ax;
        factors[15] = rw * rz * ry * rx;

        // Output k of corner i sits at cell + offsets[i] + k. Because results go into input[k],
        // input must have room for outputChannels values.
        for (int k = 0; k < (outputChannels & 0xff); ++k) {
            float sum = 0.0f;
            for (int i = 0; i < 16; ++i) {
                int index = offsets[i] + k;
                sum += table[cell + index] * factors[i];
            }

            input[k] = ColorMath.clamp(sum);
        }
    }
}
