package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

//----------------------------------------------------------------------------
// CLUT table structure
//----------------------------------------------------------------------------
class ClutTable
{
    protected byte[] padding = null;

    // number of the input channels
    protected byte inputChannels;
    // number of the output channels
    protected byte outputChannels;

    // size of the each of sides of the CLUT
    protected byte gridSize;
    // table value precision in bytes
    protected byte precision;
    // CLUT values
    protected float[] table;
    // 3D data item offsets
    protected int[] offsets;

    //------------------------------------------------------------------------
    public static ClutTable create(byte inputChannels, byte outputChannels, byte gridSize, byte precision)
    {
        return ClutFactory.create(inputChannels, outputChannels, gridSize, precision);
    }

    //------------------------------------------------------------------------
    public ClutTable(byte inputChannels, byte outputChannels, byte gridSize, byte precision)
    {
        // table and offsets stay null until readTable and computeOffsets run. interpolate needs
        // both.
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridSize = gridSize;
        this.precision = precision;
        table = null;
        offsets = null;
    }

    //------------------------------------------------------------------------
    public void read(BinaryReader reader)
    {
        // grid points count (up to 16 input channels)
        byte[] gridPoints = reader.readBytes(16);
        // precision in bytes
        precision = reader.readByte();
        // padding to 32-bit boundary
        padding = reader.readBytes(3);
        // get grid points number on each side of 3D cube
        gridSize = gridPoints[0];

        // read table values
        readTable(reader);
    }

    //------------------------------------------------------------------------
    public void readTable(BinaryReader reader)
    {
        // number of grid values
        double totalCount = MathUtils.pow(TypeUtil.toDouble(gridSize, 6),
                TypeUtil.toDouble(inputChannels, 6)) * TypeUtil.toInt(outputChannels, 6);

        // The size is computed in double so overflow is caught before the int conversion. For
        // example, grid 100 with 8 inputs gives 1e16 and throws.
        if (totalCount < 0 || totalCount > Integer.MAX_VALUE)
        {
            throw new TagTypeException();
        }

        // For example, grid 17 with 3 inputs and 3 outputs gives 17^3 * 3 = 14739 values.
        int valuesCount = TypeUtil.toInt(MathUtils.pow(TypeUtil.toDouble(gridSize, 6),
                TypeUtil.toDouble(inputChannels, 6)), 14) * TypeUtil.toInt(outputChannels, 6);

        // read grid values
        switch (precision)
        {
            // 1-byte data
            case 1:
                // Any precision other than 1 or 2 leaves table null.
                table = reader.readU8Fractions(valuesCount);
                break;

            // 2-byte data
            case 2:
                table = reader.readU16Fractions(valuesCount);
                break;
        }
    }

    //------------------------------------------------------------------------
    public void computeOffsets()
    {
        // offsets for 8-connected neighbour search cube
        offsets = new int[8];
        // Table layout has the output channel fastest, then dimension 2, then dimension 1, then
        // dimension 0. For example, grid 17 with 3 outputs gives steps 3, 51 and 867. Index bit 0
        // steps dimension 0, bit 1 steps dimension 1, bit 2 steps dimension 2.
        offsets[0] = 0;
        offsets[1] = TypeUtil.toInt(outputChannels, 6)
            * TypeUtil.toInt(gridSize, 6)
            * TypeUtil.toInt(gridSize, 6);
        offsets[2] = TypeUtil.toInt(outputChannels, 6)
            * TypeUtil.toInt(gridSize, 6);
        offsets[3] = offsets[1] + offsets[2];
        offsets[4] = TypeUtil.toInt(outputChannels, 6);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[6] + offsets[1];
    }

    public void interpolate(float[] inputValues)
    {
        // clamp to [0..1]
        for (int i = 0; i < TypeUtil.toInt(inputChannels, 6); i++) {
            // Three input dimensions are always interpolated, so inputValues needs at least three
            // entries.
            inputValues[i] = IccUtils.clampUnit(inputValues[i]);
        }

        // corrected grid sizes
        byte gs0 = (byte)(TypeUtil.toInt(gridSize, 6) - 1);
        // Last grid index, e.g. grid 17 gives 16.
        byte gs1 = (byte)(TypeUtil.toInt(gridSize, 6)- 1);
        byte gs2 = (byte)(TypeUtil.toInt(gridSize, 6) - 1);

        // normalized parts and grid points
        float np0 = inputValues[0] * TypeUtil.toFloat(gs0, 6);
        float np1 = inputValues[1] * TypeUtil.toFloat(gs1, 6);
        float np2 = inputValues[2] * TypeUtil.toFloat(gs2, 6);
        // offsets
        int ip0 = TypeUtil.toInt(np0, 13);
        // Integer cell index. For example, input 0.5 on a 16-step grid gives index 8 with fraction
        // 0.
        int ip1 = TypeUtil.toInt(np1, 13);
        int ip2 = TypeUtil.toInt(np2, 13);
        // get fractions
        float fi0 = np0 - ip0;
        float fi1 = np1 - ip1;
        float fi2 = np2 - ip2;

        // get offsets of the first dimension
        int[] _ip0 = { ip0 };
        float[] _fi0 = { fi0 };
        // An input of 1.0 lands exactly on the last index. Stepping back one cell with fraction 1
        // keeps idx + offsets inside the table.
        adjustIndex(gs0, _ip0, _fi0);
        ip0 = _ip0[0];
        fi0 = _fi0[0];

        // get offsets of the second dimension
        int[] _ip1 = { ip1 };
        float[] _fi1 = { fi1 };
        adjustIndex(gs1, _ip1, _fi1);
        ip1 = _ip1[0];
        fi1 = _fi1[0];

        // get offsets of the third dimension
        int[] _ip2 = { ip2 };
        float[] _fi2 = { fi2 };
        adjustIndex(gs2, _ip2, _fi2);
        ip2 = _ip2[0];
        fi2 = _fi2[0];

        // remaining
        float r0 = 1f - fi2;
        float r1 = 1f - fi1;
        float r2 = 1f - fi0;

        // interpolate
        float[] weights = new float[8];

        // Trilinear weights. Each weight pairs with the corner offset of the same index, and the
        // eight weights sum to 1.
        weights[0] = r0 * r1 * r2;
        weights[1] = r0 * r1 * fi0;
        weights[2] = r0 * fi1 * r2;
        weights[3] = r0 * fi1 * fi0;
        weights[4] = fi2 * r1 * r2;
        weights[5] = fi2 * r1 * fi0;
        weights[6] = fi2 * fi1 * r2;
        weights[7] = fi2 * fi1 * fi0;

        // Table index of the lower corner of the enclosing cell.
        int idx = ip0 * offsets[1] + ip1 * offsets[2] + ip2 * offsets[4];

        for (int j = 0; j < TypeUtil.toInt(outputChannels,6); j++)
        {
            // All inputs were consumed above, so writing outputs into the same array does not
            // disturb the interpolation.
            double sum = 0f;

            for (int i = 0; i < 8; i++)
            {
                sum += table[idx + offsets[i] + j] * weights[i];
            }

            // write result
            inputValues[j] = IccUtils.clampUnit((float)sum);
        }
    }

    //------------------------------------------------------------------------
    protected static void adjustIndex(byte gridSize, int[] index, float[] fraction)
    {
        // step back from the upper grid boundary
        if (index[0] == TypeUtil.toInt(Byte.valueOf(gridSize),6))
        {
            // Move to the last full cell and put all weight on its upper corner.
            index[0]--;
            fraction[0] = 1f;
        }
    }
}
