package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.bundled.imaging.engine.runtime.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;

/**
 * This class represents a CLUT lookup table
 */
class ClutTable {
    /**
     * Number of input channels
     */
    protected byte inputChannels;
    /**
     * Number of output channels
     */
    protected byte outputChannels;
    /**
     * Number of grid points
     */
    protected byte gridPoints;
    /**
     * Data type
     */
    protected byte dataType;
    /**
     * Table with lookup values
     */
    protected float[] table;
    /**
     * Precomputed component offsets for interpolation
     */
    protected int[] offsets;
    /**
     * Padding bytes
     */
    protected byte[] padding = null;

    /**
     * Creates a new instance of CLUT table
     *
     * @param inputChannels  Number of input channels
     * @param outputChannels Number of output channels
     * @param gridPoints     Number of grid points
     * @param dataType       Data type
     * @return New instance of CLUT table
     */
    public static ClutTable create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        // Picks the 3D or 4D table by input channel count. Any other count throws.
        return ClutFactory.create(inputChannels, outputChannels, gridPoints, dataType);
    }

    /**
     * Creates a new instance of CLUT table
     *
     * @param inputChannels  Number of input channels
     * @param outputChannels Number of output channels
     * @param gridPoints     Number of grid points
     * @param dataType       Data type
     */
    public ClutTable(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        // store parameters
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.dataType = dataType;
        // prepare other values
        this.table = null;
        // Both stay null until readTable and computeOffsets run, and interpolate needs both.
        this.offsets = null;
    }

    /**
     * Reads this CLUT table from the profile
     *
     * @param reader Reader
     */
    public void read(IccDataReader reader) {
        // Fields are read in stream order: 16 grid bytes, one data-type byte, 3 padding bytes,
        // then the table. Reordering these calls misreads every later field.
        byte[] gridPoints = reader.readBytes(16);
        dataType = reader.readUInt8();
        padding = reader.readBytes(3);
        // Only the first of the 16 grid bytes is kept, so every input dimension uses the same grid
        // size.
        this.gridPoints = gridPoints[0];
        readTable(reader);
    }

    /**
     * Reads the table with data
     *
     * @param reader Reader
     */
    public void readTable(IccDataReader reader) {
        // The table holds outputs × points^inputs values. With fewer than 2 points there is no
        // cell to interpolate in, so such a table is rejected.
        int points = TypeHelper.unboxToInt(gridPoints, 6);
        int inputs = TypeHelper.unboxToInt(inputChannels, 6);
        int outputs = TypeHelper.unboxToInt(outputChannels, 6);
        if (points < 2 || inputs < 1 || outputs < 1) {
            throw new ProfileFormatException();
        }
        // compute number of elements
        long total = outputs;
        // The product is kept in a long and checked after each factor, so an oversized table is
        // rejected before the int cast. Example: 3 outputs, 3 inputs and 17 points give 3 × 17 ×
        // 17 × 17 = 14739 values.
        for (int index = 0; index < inputs; index++) {
            total *= points;
            if (total > Integer.MAX_VALUE) {
                throw new ProfileFormatException();
            }
        }
        int count = (int) total;
        // read data according to the data type
        switch (dataType) {
            case 1:
                table = reader.readFloat8Array(count);
                break;

            case 2:
                table = reader.readFloat16Array(count);
                break;

            default:
                throw new ProfileFormatException();

        }
        // A null result, or fewer values than the grid needs, is rejected here, so interpolation
        // never indexes past the table.
        if (table == null || table.length < count) {
            throw new ProfileFormatException();
        }
    }

    /**
     * Computes offsets
     */
    public void computeOffsets() {
        // offset table
        offsets = new int[8];
        // prepare offsets
        offsets[0] = 0;
        // Bit 0 of k adds the first input's stride to offsets[k], bit 1 the second's and bit 2 the
        // third's. The first input varies slowest: with 3 outputs and 17 points the strides are
        // 867, 51 and 3. This must run after gridPoints is final and before interpolate.
        offsets[1] = TypeHelper.unboxToInt(outputChannels, 6) * TypeHelper.unboxToInt(gridPoints, 6) * TypeHelper.unboxToInt(gridPoints, 6);
        offsets[2] = TypeHelper.unboxToInt(outputChannels, 6) * TypeHelper.unboxToInt(gridPoints, 6);
        offsets[3] = offsets[1] + offsets[2];
        offsets[4] = TypeHelper.unboxToInt(outputChannels, 6);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[6] + offsets[1];
    }

    /**
     * Looks up values on this table
     *
     * @param pixel Pixel
     */
    public void interpolate(float[] pixel) {
        // do pixel clipping
        for (int index = 0; index < TypeHelper.unboxToInt(inputChannels, 6); index++)
            pixel[index] = ColorUtils.clampUnit(pixel[index]);
        // grid ranges
        byte cIDX = (byte) (TypeHelper.unboxToInt(gridPoints, 6) - 1);
        // The inputs are already clamped to [0,1], so scaling by gridPoints - 1 gives a grid
        // position. Example: 17 points and input 0.5 give 8.0, which is cell 8 with fraction 0.
        byte mIDX = (byte) (TypeHelper.unboxToInt(gridPoints, 6) - 1);
        byte yIDX = (byte) (TypeHelper.unboxToInt(gridPoints, 6) - 1);
        // compute range
        float cRange = pixel[0] * TypeHelper.byteToFloat(cIDX, 6);
        float mRange = pixel[1] * TypeHelper.byteToFloat(mIDX, 6);
        float yRange = pixel[2] * TypeHelper.byteToFloat(yIDX, 6);
        // calculate grid cube index
        int cubeIndex0 = TypeHelper.unboxToInt(cRange, 13);
        int cubeIndex1 = TypeHelper.unboxToInt(mRange, 13);
        int cubeIndex2 = TypeHelper.unboxToInt(yRange, 13);
        // compute fraction
        float fraction0 = cRange - (float) cubeIndex0;
        float fraction1 = mRange - (float) cubeIndex1;
        float fraction2 = yRange - (float) cubeIndex2;
        // clamp cube index and fraction
        int[] _cInt = new int[]{cubeIndex0};
        float[] _cFloat = new float[]{fraction0};
        // Only an input of exactly 1.0 reaches the last grid point. It is moved into the last cell
        // with fraction 1, so the cell's upper corner stays inside the table.
        ClutTable.adjustIndex(cIDX, _cInt, _cFloat);
        cubeIndex0 = _cInt[0];
        fraction0 = _cFloat[0];
        _cInt = new int[]{cubeIndex1};
        _cFloat = new float[]{fraction1};
        ClutTable.adjustIndex(mIDX, _cInt, _cFloat);
        cubeIndex1 = _cInt[0];
        fraction1 = _cFloat[0];
        _cInt = new int[]{cubeIndex2};
        _cFloat = new float[]{fraction2};
        ClutTable.adjustIndex(yIDX, _cInt, _cFloat);
        cubeIndex2 = _cInt[0];
        fraction2 = _cFloat[0];
        // compute reverse fraction
        float rfraction0 = 1.0f - fraction0;
        float rfraction1 = 1.0f - fraction1;
        float rfraction2 = 1.0f - fraction2;
        // compute initial index
        int index = cubeIndex0 * offsets[1] + cubeIndex1 * offsets[2] + cubeIndex2 * offsets[4];
        // compute cube weights
        float[] weights = new float[8];
        // Weight k uses fraction j where bit j of k is set and 1 - fraction j otherwise, which
        // pairs it with offsets[k]. The eight weights sum to 1. Outputs are written over pixel
        // from index 0 after all inputs are read, so pixel must hold at least max(inputs, outputs)
        // values.
        weights[0] = rfraction2 * rfraction1 * rfraction0;
        weights[1] = rfraction2 * rfraction1 * fraction0;
        weights[2] = rfraction2 * fraction1 * rfraction0;
        weights[3] = rfraction2 * fraction1 * fraction0;
        weights[4] = fraction2 * rfraction1 * rfraction0;
        weights[5] = fraction2 * rfraction1 * fraction0;
        weights[6] = fraction2 * fraction1 * rfraction0;
        weights[7] = fraction2 * fraction1 * fraction0;
        // interpolate output values
        for (int index2 = 0; index2 < TypeHelper.unboxToInt(outputChannels, 6); index2++) {
            // compute component value
            double value = 0;
            // compute value
            for (int index3 = 0; index3 < 8; index3++)
                value += (double) (table[index + offsets[index3] + index2] * weights[index3]);
            // store value to pixel
            pixel[index2] = ColorUtils.clampUnit((float) value);
        }
    }

    /**
     * Adjusts fraction when index is at the last grid point
     *
     * @param points   Max. count of grid points
     * @param index    Index
     * @param fraction Fraction
     */
    protected static void adjustIndex(byte points, int[] index, float[] fraction) {
        // points is the last grid index. Example: 17 grid points give 16, and an index of 16
        // becomes 15 with fraction 1.
        if (index[0] == TypeHelper.unboxToInt(points, 6)) {
            --index[0];
            fraction[0] = 1.0f;
        }
    }
}
