/*
 * Holds a colour lookup table for three inputs and interpolates it trilinearly, and Clut4Table
 * extends it to four inputs. readFrom or readTable loads the grid values into table,
 * computeOffsets fills the corner offsets, and interpolate then maps inputs to outputs in place,
 * so the calls must come in that order. Every dimension shares the single gridPoints count, and
 * byte fields are read as unsigned.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.core.clut;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.engine.shared.core.color.ColorMath;
import com.belvovio.viewer.internal.icc3.IccDataReader;
import com.belvovio.viewer.internal.imaging.engine.shared.exceptions.FontFormatException2;

public class ClutTable {
    /**
     * Distance in table from a cell's lower corner to each corner; null until computeOffsets fills
     * it.
     */
    protected int[] offsets;
    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridPoints;
    /**
     * Grid values flattened with the output channel varying fastest and the first input axis
     * slowest; null until readTable fills it.
     */
    protected float[] table;
    protected byte dataType;

    protected byte[] payload = null;

    public ClutTable(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.dataType = dataType;
        this.table = null;
        this.offsets = null;
    }

    public final void readFrom(IccDataReader reader) {
        // This local 16-byte block is not the offsets field. Only its first byte is kept, as the
        // grid point count used for every dimension.
        byte[] offsets = reader.readBytes(16);

        dataType = reader.readByte();

        payload = reader.readBytes(3);

        gridPoints = offsets[0];
        readTable(reader);
    }

    public final void readTable(IccDataReader reader) {
        // At least two points per axis are needed so each cell has both a lower and an upper
        // neighbour.
        if ((gridPoints & 0xff) < 2) {
            throw new FontFormatException2("CLUT must have at least 2 grid points");
        }

        // The size is computed in double first so that a grid which would overflow int is
        // rejected; 17 points, 3 inputs and 3 outputs give 17^3 * 3 = 14739 entries.
        double entryCount = MathUtils.pow(gridPoints & 0xff, inputChannels & 0xff) * (outputChannels & 0xff);
        if (entryCount > Integer.MAX_VALUE) {
            throw new FontFormatException2("CLUT size is too large");
        }

        int tableSize = TypeUtil.toInt(MathUtils.pow(gridPoints & 0xff, inputChannels & 0xff), 14) * (
                outputChannels & 0xff);

        switch (dataType) {
            case 1:
                table = reader.readByteFloats(tableSize);
                break;
            case 2:
                table = reader.readUInt16Floats(tableSize);
                break;
        }
    }

    public void computeOffsets() {
        // Corner bits are 1 for x, 2 for y and 4 for z. With 3 outputs and 17 points the strides
        // are 867, 51 and 3, so offsets[7] = 921.
        offsets = new int[8];

        offsets[0] = 0;
        offsets[1] = (outputChannels & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF);
        offsets[2] = (outputChannels & 0xFF) * (gridPoints & 0xFF);
        offsets[3] = offsets[1] + offsets[2];

        offsets[4] = (outputChannels & 0xFF);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[6] + offsets[1];
    }

    public void interpolate(float[] input) {
        // Inputs are clamped in place before scaling, so the caller's values change even before
        // the outputs overwrite them.
        for (int i = 0; i < (inputChannels & 0xFF); ++i) {
            input[i] = ColorMath.clamp(input[i]);
        }

        byte last0 = (byte) ((gridPoints & 0xFF) - 1);
        byte last1 = (byte) ((gridPoints & 0xFF) - 1);
        byte last2 = (byte) ((gridPoints & 0xFF) - 1);

        float tx = input[0] * (last0 & 0xFF);
        float ty = input[1] * (last1 & 0xFF);
        float tz = input[2] * (last2 & 0xFF);

        int x0 = TypeUtil.toInt(tx, 13);
        int y0 = TypeUtil.toInt(ty, 13);
        int z0 = TypeUtil.toInt(tz, 13);

        float rx = tx - x0;
        float ry = ty - y0;
        float rz = tz - z0;

        // Each axis is adjusted independently, so adjusting y before x does not change the result.
        int[] y0ref = {y0};
        float[] ryref = {ry};
        ClutTable.adjustIndex(last1, y0ref, ryref);
        y0 = y0ref[0];
        ry = ryref[0];

        int[] x0ref = {x0};
        float[] rxref = {rx};
        ClutTable.adjustIndex(last0, x0ref, rxref);
        x0 = x0ref[0];
        rx = rxref[0];

        int[] z0ref = {z0};
        float[] rzref = {rz};
        ClutTable.adjustIndex(last2, z0ref, rzref);
        z0 = z0ref[0];
        rz = rzref[0];

        float ax = 1f - rx;
        float ay = 1f - ry;
        float az = 1f - rz;

        // With strides 867, 51 and 3, indices (8, 8, 8) give 6936 + 408 + 24 = 7368.
        int cell = x0 * offsets[1] + y0 * offsets[2] + z0 * offsets[4];

        float[] factors = new float[8];

        factors[0] = az * ay * ax;
        factors[1] = az * ay * rx;
        factors[2] = az * ry * ax;
        factors[3] = az * ry * rx;

        factors[4] = rz * ay * ax;
        factors[5] = rz * ay * rx;
        factors[6] = rz * ry * ax;
        factors[7] = rz * ry * rx;

        // Each product is rounded to float before it is added to the double sum, and the clamped
        // total replaces input[k].
        for (int k = 0; k < (outputChannels & 0xff); ++k) {
            double sum = 0.0;
            for (int i = 0; i < 8; ++i) {
                int index = offsets[i] + k;
                float value = table[cell + index] * factors[i];
                sum += (float) value;
            }
            input[k] = ColorMath.clamp((float) sum);
        }
    }

    // An index on the last grid point steps back one cell and takes the full weight of the upper neighbour.
    protected static void adjustIndex(byte gridPoint, int[] index, float[] ri) {
        // gridPoint here is the last index, gridPoints - 1, as interpolate passes it.
        if (index[0] == (gridPoint & 0xff)) {
            index[0]--;
            ri[0] = 1;
        }
    }

    /**
     * Static entry point that defers to ClutFactory to pick the class for the input channel count.
     */
    public static ClutTable create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        return ClutFactory.create(inputChannels, outputChannels, gridPoints, dataType);
    }
}
