/*
 * Holds a color lookup grid for three inputs and evaluates it by trilinear interpolation. The
 * constructor or read sets the dimensions, and readValues loads gridPoints^inputChannels nodes of
 * outputChannels floats each into values. computeOffsets turns the dimensions into the eight
 * cube-corner offsets, and interpolate then maps a pixel in place using values and offsets. The
 * calls must run in that order, because interpolate reads both arrays without checking them.
 * ClutTable4 replaces the offset table and the interpolation for four inputs.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

/**
 * base class for color transformation tables.
 */
class ClutTable {
    protected byte[] sampleTypes = null;
    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridPoints;
    protected byte precision;
    /**
     * Node data with the output channel varying fastest, then the last input axis, up to the first
     * input axis, which varies slowest.
     */
    protected float[] values;
    /**
     * Filled by computeOffsets; entry k is the distance from a cell's base node to the corner
     * picked by the bits of k.
     */
    protected int[] offsets;

    public static ClutTable create(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        return ClutFactory.create(inputChannels, outputChannels, gridPoints, precision);
    }

    /**
     * initializes the table dimensions
     *
     * @param inputChannels  number of input channels.
     * @param outputChannels number of output channels.
     * @param gridPoints     number of grid points (per channel).
     * @param precision      precision of the table data (1/2 bytes).
     */
    public ClutTable(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.precision = precision;

        this.values = null;
        this.offsets = null;
    }

    /**
     * read Lut table format
     *
     * @param reader The reader.
     */
    public void read(IccReader reader) {
        // Sixteen grid-point bytes are read, one per possible input axis, but only the first is
        // kept, so every axis gets the same grid size.
        byte[] gridPoints = reader.readBytes(16);
        precision = reader.readByte();

        // skip empty space
        sampleTypes = reader.readBytes(3);

        this.gridPoints = gridPoints[0];

        // readValues needs gridPoints and precision, so both are stored before it runs.
        readValues(reader);
    }

    /**
     * Read the table data. Call this when the structure is properly initialized before (number of channels, output channels, grid points, precision).
     *
     * @param reader The reader.
     */
    public void readValues(IccReader reader) {
        // Node count is gridPoints raised to inputChannels; 17 points and 3 inputs give 4913
        // nodes, and 3 outputs make totalSize 14739 floats.
        double gridSize = DoubleMath.pow(CharFactory.toDouble(Byte.valueOf(gridPoints), 6), CharFactory.toDouble(Byte.valueOf(inputChannels), 6));
        double totalSize = gridSize * CharFactory.toInt32(outputChannels, 6);
        // The checks run in double, so an oversized table throws IccException before the int
        // product below could overflow; a grid with fewer than one point is rejected too.
        if (CharFactory.toInt32(gridPoints, 6) < 1
                || CharFactory.toInt32(inputChannels, 6) < 0
                || CharFactory.toInt32(outputChannels, 6) < 0
                || !(gridSize <= Integer.MAX_VALUE)
                || !(totalSize >= 0 && totalSize <= Integer.MAX_VALUE)) {
            throw new IccException();
        }
        int nLen = CharFactory.toInt32(gridSize, 14) * CharFactory.toInt32(outputChannels, 6);
        // Precision 1 reads one byte per value and 2 reads two; any other precision reads nothing
        // and leaves values as it was.
        switch (precision) {
            case 1:
                values = reader.readUInt8Floats(nLen);
                break;

            case 2:
                values = reader.readUInt16Floats(nLen);
                break;
        }
    }

    /**
     * calculates the data offset for vertex lookup.
     */
    public void computeOffsets() {
        // init with 3-dimensional structure:
        // outchan * grid * grid
        // outchan * grid
        // outchan
        offsets = new int[8];
        // With 17 grid points and 3 outputs: [1]=867, [2]=51 and [4]=3 are the strides of axes 0,
        // 1 and 2, and the sums give [3]=918, [5]=870, [6]=54 and [7]=921.
        offsets[0] = 0;
        offsets[1] = CharFactory.toInt32(outputChannels, 6) * CharFactory.toInt32(gridPoints, 6) * CharFactory.toInt32(gridPoints, 6);
        offsets[2] = CharFactory.toInt32(outputChannels, 6) * CharFactory.toInt32(gridPoints, 6);
        offsets[3] = offsets[1] + offsets[2];
        offsets[4] = CharFactory.toInt32(outputChannels, 6);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[6] + offsets[1];
    }

    /**
     * multi-linear interpolation here
     *
     * @param src in = pixel, out = interpolated array
     */
    public void interpolate(float[] src) {

        // Only the first inputChannels entries are clamped in place, while the lookup below reads
        // src[0] to src[2].
        for (int i0 = 0; i0 < CharFactory.toInt32(inputChannels, 6); ++i0) {
            src[i0] = IccUtils.clamp01(src[i0]);
        }
        byte g0 = ((byte) (CharFactory.toInt32(gridPoints, 6) - 1));
        byte g1 = ((byte) (CharFactory.toInt32(gridPoints, 6) - 1));
        byte g2 = ((byte) (CharFactory.toInt32(gridPoints, 6) - 1));

        // Scaling by gridPoints-1 maps 0..1 onto node positions; with 17 points, 0.5 lands on 8.0,
        // giving idx0 8 and r0 0.
        float flref0 = src[0] * CharFactory.toFloat(g0, 6);
        float flref1 = src[1] * CharFactory.toFloat(g1, 6);
        float flref2 = src[2] * CharFactory.toFloat(g2, 6);

        int idx0 = CharFactory.toInt32(flref0, 13);
        int idx1 = CharFactory.toInt32(flref1, 13);
        int idx2 = CharFactory.toInt32(flref2, 13);
        float r0 = flref0 - idx0;
        float r1 = flref1 - idx1;
        float r2 = flref2 - idx2;

        int[] refCidx0 = new int[]{idx0};
        float[] refCr0 = new float[]{r0};
        // Input 1.0 with 17 points gives index 16, the last node; adjustIndex moves it to cell 15
        // with fraction 1, so the upper corner stays node 16 and inside the grid.
        adjustIndex(g0, refCidx0, refCr0);
        idx0 = refCidx0[0];
        r0 = refCr0[0];

        int[] refCidx1 = new int[]{idx1};
        float[] refCr1 = new float[]{r1};
        adjustIndex(g1, refCidx1, refCr1);
        idx1 = refCidx1[0];
        r1 = refCr1[0];

        int[] refCidx2 = new int[]{idx2};
        float[] refCr2 = new float[]{r2};
        adjustIndex(g2, refCidx2, refCr2);
        idx2 = refCidx2[0];
        r2 = refCr2[0];

        float rr2 = 1 - r2;
        float rr1 = 1 - r1;
        float rr0 = 1 - r0;

        // w[k] takes r where the matching bit of k is set and 1-r where it is clear, so it pairs
        // with offsets[k]; the eight weights sum to 1.
        int idx = idx0 * offsets[1] + idx1 * offsets[2] + idx2 * offsets[4];
        float[] w = new float[8];
        w[0] = rr2 * rr1 * rr0;
        w[1] = rr2 * rr1 * r0;
        w[2] = rr2 * r1 * rr0;
        w[3] = rr2 * r1 * r0;
        w[4] = r2 * rr1 * rr0;
        w[5] = r2 * rr1 * r0;
        w[6] = r2 * r1 * rr0;
        w[7] = r2 * r1 * r0;

        // Results overwrite src from index 0, so src needs at least max(3, outputChannels)
        // entries.
        for (int i0 = 0; i0 < CharFactory.toInt32(outputChannels, 6); ++i0) {
            double result = 0;
            for (int i1 = 0; i1 < 8; ++i1) {
                result += values[idx + offsets[i1] + i0] * w[i1];
            }
            src[i0] = IccUtils.clamp01((float) result);
        }
    }

    /**
     * Works through one-element arrays so it can change the caller's index and fraction; indexes
     * other than g are left untouched.
     */
    protected static void adjustIndex(byte g0, int[] refCidx0, float[] refCr0) {
        if (refCidx0[0] == CharFactory.toInt32(Byte.valueOf(g0), 6)) {
            --refCidx0[0];
            refCr0[0] = 1;
        }
    }
}
