/*
 * Holds a colour lookup grid that uses one grid size for every input dimension, and maps three
 * inputs to outputChannels outputs by trilinear interpolation. read parses the grid header from an
 * IccReader, and readTable then fills table with outputChannels × gridPoints^inputChannels
 * samples. computeOffsets derives the eight corner offsets that interpolate indexes, so it must
 * run before interpolate, which otherwise reads a null offsets. Samples are stored with the first
 * input as the slowest-varying index and the output channel as the fastest. Clut4 reuses the
 * reading code and adjustIndex, and replaces the offset and interpolation steps for four inputs.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

class Clut3
{
    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridPoints;
    protected byte dataType;
    protected byte[] reserved = null;
    /**
     * Flat sample array: the value for grid point (x, y, z) and output j is at x*offsets[1] +
     * y*offsets[2] + z*offsets[4] + j.
     */
    protected float[] table;

    /**
     * Distance from a cell's base index to each of its corners, indexed so that bit 0 steps x, bit
     * 1 steps y and bit 2 steps z.
     */
    protected int[] offsets;

    /**
     * Construction goes through ClutFactory, which picks the concrete class; the constructor below
     * only stores the sizes.
     */
    public static Clut3 create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType)
    {
        return ClutFactory.create(inputChannels, outputChannels, gridPoints, dataType);
    }

    public Clut3(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType)
    {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.dataType = dataType;

        this.table = null;
        this.offsets = null;
    }

    /**
     * Reads the fields in stream order: 16 per-dimension grid counts, the sample type, three
     * reserved bytes, then the table. Only the first grid count is kept, so every dimension gets
     * the same size.
     */
    public void read(IccReader r)
    {
        byte[] gridPointsArray = r.readBytes(16);
        dataType = r.readByte();
        reserved = r.readBytes(3);

        gridPoints = gridPointsArray[0];

        readTable(r);
    }

    public void readTable(IccReader r)
    {
        // The sample count is outputChannels × gridPoints^inputChannels, computed in a long and
        // checked after each multiply, so an oversized grid throws ProfileDataException instead of
        // wrapping. Example: 3 inputs, 17 points and 3 outputs give 3×17×17×17 = 14739.
        long size = outputChannels & 0xff;
        for (int i = 0; i < (inputChannels & 0xff); i++)
        {
            size *= (gridPoints & 0xff);
            if (size > Integer.MAX_VALUE)
                throw new ProfileDataException();
        }
        int N = (int) size;

        // Type 1 reads 8-bit normalized samples and type 2 reads 16-bit ones; any other value
        // leaves table as it was.
        switch (dataType)
        {
            case 1:
                table = r.readUnorm8Array(N);
                break;
            case 2:
                table = r.readUnorm16Array(N);
                break;
            default:
                break;
        }
    }

    public void computeOffsets()
    {
        offsets = new int[8];

        offsets[0] = 0;
        // Example with 3 outputs and 17 grid points: offsets[1] = 867 is one x step, offsets[2] =
        // 51 is one y step and offsets[4] = 3 is one z step. The combined corners add these, so
        // offsets[7] = 921.
        offsets[1] = (outputChannels & 0xff) * (gridPoints & 0xff) * (gridPoints & 0xff);
        offsets[2] = (outputChannels & 0xff) * (gridPoints & 0xff);
        offsets[3] = (offsets[1]) + (offsets[2]);
        offsets[4] = outputChannels & 0xff;
        offsets[5] = (offsets[4]) + (offsets[1]);
        offsets[6] = (offsets[4]) + (offsets[2]);
        offsets[7] = (offsets[6]) + (offsets[1]);
    }

    /**
     * Takes one-element arrays so it can update both the caller's base index and its fraction.
     * Example: with 17 points an input of 1.0 gives index 16 and fraction 0; this turns them into
     * index 15 and fraction 1, which keeps the cell's upper corner inside the grid.
     */
    protected static void adjustIndex(byte maxIndex, int[] index, float[] n)
    {
        // The last grid point has no upper neighbour, so step back and take it fully
        if (index[0] == (maxIndex & 0xff))
        {
            index[0]--;
            n[0] = 1f;
        }
    }

    public void interpolate(float[] values)
    {
        for (int i = 0; i < (inputChannels & 0xff); i++)
        {
            values[i] = IccUtils.clamp(values[i]);
        }

        // Each axis spans gridPoints - 1 cells, and scaling an input by that gives its grid
        // position. Example: 0.53 with 17 points gives 8.48, so base 8 and fraction 0.48.
        byte maxX = (byte)((gridPoints & 0xff) - 1);
        byte maxY = (byte)((gridPoints & 0xff) - 1);
        byte maxZ = (byte)((gridPoints & 0xff) - 1);

        float x1 = values[0] * (maxX & 0xff);
        float y1 = values[1] * (maxY & 0xff);
        float z1 = values[2] * (maxZ & 0xff);

        int xB = (int)x1;
        int yB = (int)y1;
        int zB = (int)z1;

        float xN = (x1) - (xB);
        float yN = (y1) - (yB);
        float zN = (z1) - (zB);

        int[] idx = { xB };
        float[] n = { xN };
        adjustIndex(maxX, idx, n);
        xB = idx[0];
        xN = n[0];

        idx = new int[] {yB};
        n = new float[] { yN };
        adjustIndex(maxY, idx, n);
        yB = idx[0];
        yN = n[0];

        idx = new int[] {zB};
        n = new float[] { zN };
        adjustIndex(maxZ, idx, n);
        zB = idx[0];
        zN = n[0];

        float F1mxN = 1 - xN;  // 1 - Xn
        float F1myN = 1 - yN;  // 1 - Yn
        float F1mzN = 1 - zN;  // 1 - Zn

        // Start of the cell's lower corner; corner k is at BaseIndex + offsets[k].
        int BaseIndex =
                (xB) * (offsets[1])
                        + (yB) * (offsets[2])
                        + (zB) * (offsets[4]);

        // Weights of the 8 surrounding grid values, which lie at BaseIndex + offsets[k]
        float[] F =
                {
                        F1mzN * F1myN * F1mxN,  // 1 - Zn  * 1 - Yn * 1 - Xn
                        F1mzN * F1myN * xN,     // 1 - Zn  * 1 - Yn * Xn
                        F1mzN * yN * F1mxN,     // 1 - Zn  * Yn     * 1 - Xn
                        F1mzN * yN * xN,        // 1 - Zn  * Yn     * Xn
                        zN * F1myN * F1mxN,     //     Zn  * 1 - Yn * 1 - Xn
                        zN * F1myN * xN,        //     Zn  * 1 - Yn * Xn
                        zN * yN * F1mxN,        //     Zn  * Yn     * 1 - Xn
                        zN * yN * xN            //     Zn  * Yn     * Xn
                };

        // The eight weights sum to 1. Results overwrite values from index 0; this works because
        // the inputs are not read again once the weights exist, but values needs room for
        // outputChannels entries.
        for (int j = 0; j < (outputChannels & 0xff); j++)
        {
            // Sums in double before narrowing and clamping.
            double acc = 0.0;
            acc += +(table[BaseIndex + offsets[0] + j] * F[0]);
            acc += +(table[BaseIndex + offsets[1] + j] * F[1]);
            acc += +(table[BaseIndex + offsets[2] + j] * F[2]);
            acc += +(table[BaseIndex + offsets[3] + j] * F[3]);
            acc += +(table[BaseIndex + offsets[4] + j] * F[4]);
            acc += +(table[BaseIndex + offsets[5] + j] * F[5]);
            acc += +(table[BaseIndex + offsets[6] + j] * F[6]);
            acc += +(table[BaseIndex + offsets[7] + j] * F[7]);

            values[j] = IccUtils.clamp((float) acc);
        }
    }
}
