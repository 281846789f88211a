/*
 * Holds a colour lookup table with one grid size for every input dimension, and maps an input
 * colour to output channels by interpolating between neighbouring grid entries. Calls must run in
 * order: readHeader (or readTable) fills table, then computeOffsets fills offsets, and only then
 * can interpolate run, since it indexes both. Entries are stored with channels innermost, so the
 * outputs of one grid point are contiguous.
 */
package com.belvovio.viewer.internal.core.lib.base.imaging.colortransforms;

import com.belvovio.viewer.internal.c.a.a.c.icc2.IccMath;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.icc.ProfileReader;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;

/**
 * Colour lookup table sampled on a regular grid; output values are
 * interpolated between the surrounding grid points.
 */
public class ColorLookupTable3D {

    protected byte[] headerBytes = null;
    protected byte inputDimensions;
    protected byte outputChannels;
    // Sampling points per dimension
    protected byte gridPoints;
    // selects how the table entries are read
    protected byte dataFormat;
    // table itself
    protected float[] table;
    // dimension offsets
    protected int[] offsets;

    public ColorLookupTable3D(byte inputDimensions, byte outputChannels, byte gridPoints, byte dataFormat) {
        this.inputDimensions = inputDimensions;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.dataFormat = dataFormat;
        this.table = null;
        this.offsets = null;
    }

    public static ColorLookupTable3D create(byte inputDimensions, byte outputChannels, byte gridPoints, byte dataFormat) {
        return ColorLookupTableFactory.create(inputDimensions, outputChannels, gridPoints, dataFormat);
    }


    public final void readHeader(ProfileReader reader) {
        // Only the first of these 16 bytes is kept, as the grid count for every dimension; the
        // format byte and three more bytes follow.
        byte[] arr = reader.readBytes(16);
        dataFormat = reader.readByte();
        headerBytes = reader.readBytes(3);
        this.gridPoints = arr[0];
        this.readTable(reader);
    }

    public final void readTable(ProfileReader reader) {
        int points = gridPoints & 0xff;
        if (points < 2) {
            throw new ArgumentException2("CLUT must have at least 2 grid points per dimension");
        }
        // The entry count is outputChannels times gridPoints to the power inputDimensions, checked
        // after each multiply; 3 outputs, 4 inputs and 17 points give 3*17^4 = 250563.
        long count = (long) ((int) outputChannels & 0xff);
        for (int d = 0; d < ((int) inputDimensions & 0xff); d++) {
            count *= points;
            if (count > Integer.MAX_VALUE) {
                throw new ArgumentException2("CLUT size is too large");
            }
        }
        int size = (int) count;
        // Format 1 reads byte entries and format 2 reads unsigned-short entries; any other value
        // leaves table as it was, which is null for a new table.
        switch (dataFormat) {
            case 1:
                table = reader.readByteFloats(size);
                break;
            case 2:
                table = reader.readUShortFloats(size);
                break;
        }
    }

    public void computeOffsets() {
        // Offset j sums the strides of its set bits: bit 0 steps z by channels*gridPoints^2, bit 1
        // steps y by channels*gridPoints, and bit 2 steps x by channels. For 3 channels and 17
        // points these are 867, 51 and 3, so offsets[7] = 921.
        offsets = new int[8];
        offsets[0] = 0;
        offsets[1] = ((int) outputChannels & 0xff) * ((int) gridPoints & 0xff) * ((int) gridPoints & 0xff);
        offsets[2] = ((int) outputChannels & 0xff) * ((int) gridPoints & 0xff);
        offsets[3] = offsets[1] + offsets[2];
        offsets[4] = ((int) outputChannels & 0xff);

        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[6] + offsets[1];
    }

    /**
     * Overwrites input: inputs are clamped in place, then the first outputChannels elements
     * receive the outputs, so the array needs room for the larger of the two counts.
     */
    public void interpolate(float[] input) {
        for (int i = 0; i < ((int) inputDimensions & 0xff); i++) {
            input[i] = IccMath.clampUnit(input[i]);
        }
        byte zIn = (byte) ((int) (this.gridPoints & 0xff) - 1);
        byte yIn = (byte) ((int) (this.gridPoints & 0xff) - 1);
        byte xIn = (byte) ((int) (this.gridPoints & 0xff) - 1);
        float zCoord = ((int) zIn & 0xff) * input[0];
        float yCoord = ((int) yIn & 0xff) * input[1];
        float xCoord = ((int) xIn & 0xff) * input[2];

        int zBase = CharFactory.toInt(zCoord, 13);
        int yBase = CharFactory.toInt(yCoord, 13);
        int xBase = CharFactory.toInt(xCoord, 13);
        float zd = zCoord - zBase;
        float yd = yCoord - yBase;
        float xd = xCoord - xBase;
        int[] tempZ = {zBase};
        float[] tempZd = {zd};
        // A base on the last grid index has no upper neighbour; with 17 points, base 16 becomes 15
        // with fraction 1, giving the same value while base+1 stays inside the table.
        adjustEdge(zIn, tempZ, tempZd);
        int zd0 = tempZ[0];
        zd = tempZd[0];
        int[] tempY = {yBase};
        float[] tempYd = {yd};
        adjustEdge(yIn, tempY, tempYd);
        int yd0 = tempY[0];
        yd = tempYd[0];
        int[] tempX = {xBase};
        float[] tempXd = {xd};
        adjustEdge(xIn, tempX, tempXd);
        int xd0 = tempX[0];
        xd = tempXd[0];

        int baseIndex = zd0 * offsets[1] + yd0 * offsets[2] + xd0 * offsets[4];
        float[] coeff = new float[8];
        // coeff index bits are x, y, z (z is the lowest bit):
        // 0, 0, 0, coeff = (1 - xd) * (1 - yd) * (1 - zd)
        // 0, 0, 1, coeff = (1 - xd) * (1 - yd) * zd

        // 0, 1, 0, coeff = (1 - xd) * yd * (1 - zd)
        // 0, 1, 1, coeff = (1 - xd) * yd * zd

        // 1, 0, 0, coeff = xd * (1 - yd) * (1 - zd)
        // 1, 0, 1, coeff = xd * (1 - yd) * zd

        // 1, 1, 0, coeff = xd * yd * (1 - zd)
        // 1, 1, 1, coeff = xd * yd * zd
        coeff[0] = (1.0f - xd) * (1.0f - yd) * (1.0f - zd);
        coeff[1] = (1.0f - xd) * (1.0f - yd) * (zd);

        coeff[2] = (1.0f - xd) * (yd) * (1.0f - zd);
        coeff[3] = (1.0f - xd) * (yd) * (zd);

        coeff[4] = (xd) * (1.0f - yd) * (1.0f - zd);
        coeff[5] = (xd) * (1.0f - yd) * (zd);

        coeff[6] = (xd) * (yd) * (1.0f - zd);
        coeff[7] = (xd) * (yd) * (zd);
        // Output aliases input, but the position and all eight weights are fixed before the first
        // write, so the writes cannot shift the sample.
        float[] output = input;
        for (int i = 0; i < ((int) outputChannels & 0xff); i++) {
            // Sums are accumulated in double, whereas the four-input version sums in float.
            double o = 0.0;
            for (int j = 0; j < 8; j++) {
                int globalIndex = baseIndex + offsets[j] + i;
                o += table[globalIndex] * coeff[j];
            }
            output[i] = IccMath.clampUnit((float) o);
        }
    }

    protected static void adjustEdge(byte dim, int[] baseRef, float[] dRef) {
        if (baseRef[0] == ((int) dim & 0xff)) {
            baseRef[0] -= 1;
            dRef[0] = 1;
        }
    }
}
