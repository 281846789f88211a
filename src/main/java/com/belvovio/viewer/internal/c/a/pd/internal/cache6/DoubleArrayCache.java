package com.belvovio.viewer.internal.c.a.pd.internal.cache6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

/**
 * An optimized cache dedicated to storing/retrieving double[] arrays (0–1 range) with low overhead.
 */
public class DoubleArrayCache
{
    // Number of entries held by each block
    private static final int BLOCK_ENTRIES = 1024;

    // Default dimension
    private static final int DEFAULT_DIMENSION = 3;

    // Maps the hashed sequence to the slot index
    private Dictionary3<Long, Integer> indexByHash = new Dictionary3<Long, Integer>();
    private Dictionary3<Long, Integer> indexByHashAlt = new Dictionary3<Long, Integer>();

    // If true, keys are built with the alternate hash and kept in the second map
    private boolean useAltMode;

    // Size of one block in bytes
    private int slotWidth;

    // The last assigned index
    private int lastIndex = -1;

    private int dimension;
    private GenericList<byte[]> blocks = new GenericList<byte[]>();

    // Used for short-circuit retrieval of the last sequence
    private LastValueCache lastValue = null;

    // How many entries we allow before reset
    private int maxEntries = 300000;

    /**
     * Creates a new instance with default dimension (3).
     */
    public DoubleArrayCache()
    {
        this(4, DEFAULT_DIMENSION);
    }

    /**
     * Creates a new instance with a specific dimension.
     *
     * @param dimension The array dimension.
     */
    public DoubleArrayCache(int dimension)
    {
        this(4, dimension);
    }

    /**
     * Creates a new instance with a specified input count and dimension.
     *
     * @param inputCount Number of input values; above four the alternate mode is used.
     * @param dimension  The array dimension.
     */
    public DoubleArrayCache(int inputCount, int dimension)
    {
        this.dimension = dimension;

        // Reuse a single LastValue cache
        if (lastValue == null)
        {
            lastValue = new LastValueCache(this.dimension);
        }

        // Block size in bytes
        slotWidth = BLOCK_ENTRIES * this.dimension;

        if (inputCount > 4)
        {
            useAltMode = true;
        }

        reset();
    }

    // Clears all entries and blocks
    private void reset()
    {
        lastIndex = -1;
        blocks = new GenericList<byte[]>();
        indexByHash.clear();
        indexByHashAlt.clear();
    }

    /**
     * Attempts to find the specified double[] and copy it into 'destination'.
     */
    public boolean tryGet(double[] fsv, double[] destination)
    {
        if (!useAltMode)
        {
            return tryGetPlain(fsv, destination);
        }
        else
        {
            return tryGetAlt(fsv, destination);
        }
    }

    /**
     * Stores the values of 'destination' under the key built from fsv.
     */
    public void put(double[] fsv, double[] destination)
    {
        if (!useAltMode)
        {
            putPlain(fsv, destination);
        }
        else
        {
            putAlt(fsv, destination);
        }
    }

    // Plain mode lookup
    private boolean tryGetPlain(double[] fsv, double[] destination)
    {
        long hashed = ByteStringConverter.toKey(fsv);
        int idx = 0;

        // First, check the last-known
        if (lastValue.tryLoad(hashed, destination))
        {
            return true;
        }

        Integer[] nullableIdx = { idx };
        boolean found = indexByHash.tryGetValue(hashed, nullableIdx);
        idx = nullableIdx[0];
        if (found)
        {
            byte[] block = null;
            int localIndex = 0;
            byte[][] blockRef = { block };
            int[] localIndexRef = { localIndex };

            locateBlock(idx, blockRef, localIndexRef);

            block = blockRef[0];
            localIndex = localIndexRef[0];
            // block & localIndex now valid

            for (int i = 0; i < destination.length; i++)
            {
                destination[i] = (block[localIndex + i] & 0xff) / 255.0;
            }

            lastValue.store(hashed, destination);
            return true;
        }

        return false;
    }

    // Alternate mode lookup
    private boolean tryGetAlt(double[] fsv, double[] destination)
    {
        long hashed = ByteStringConverter.toHashKey(fsv);
        int idx = 0;

        if (lastValue.tryLoad(hashed, destination))
        {
            return true;
        }

        Integer[] nullableIdx = { idx };
        boolean found = indexByHashAlt.tryGetValue(hashed, nullableIdx);
        idx = nullableIdx[0];
        if (found)
        {
            byte[] block = null;
            int localIndex = 0;
            byte[][] blockRef = { block };
            int[] localIndexRef = { localIndex };

            locateBlock(idx, blockRef, localIndexRef);

            block = blockRef[0];
            localIndex = localIndexRef[0];

            for (int i = 0; i < ArrayUtil.wrap(destination).getLength(); i++)
            {
                destination[i] = (block[localIndex + i] & 0xff) / 255.0;
            }

            lastValue.store(hashed, destination);
            return true;
        }

        return false;
    }

    // Plain mode store
    private void putPlain(double[] fsv, double[] destination)
    {
        long hashed = ByteStringConverter.toKey(fsv);
        int localIndex = 0;

        if (lastIndex >= maxEntries)
        {
            reset();
        }

        lastIndex++;

        byte[] block = null;
        byte[][] blockRef = { block };
        int[] localIndexRef = { localIndex };

        locateBlock(lastIndex, blockRef, localIndexRef);

        block = blockRef[0];
        localIndex = localIndexRef[0];

        for (int i = 0; i < destination.length; i++)
        {
            block[localIndex + i] = (byte)(destination[i] * 255);
        }

        indexByHash.addItem(hashed, lastIndex);
        lastValue.store(hashed, destination);
    }

    // Alternate mode store
    private void putAlt(double[] fsv, double[] destination)
    {
        long hashed = ByteStringConverter.toHashKey(fsv);
        int localIndex = 0;

        if (lastIndex >= maxEntries)
        {
            reset();
        }

        lastIndex++;

        byte[] block = null;
        byte[][] blockRef = { block };
        int[] localIndexRef = { localIndex };

        locateBlock(lastIndex, blockRef, localIndexRef);

        block = blockRef[0];
        localIndex = localIndexRef[0];

        for (int i = 0; i < ArrayUtil.wrap(destination).getLength(); i++)
        {
            block[localIndex + i] = (byte)(destination[i] * 255);
        }

        indexByHashAlt.addItem(hashed, lastIndex);
        lastValue.store(hashed, destination);
    }

    // Finds or creates the correct block and offset for 'index'
    private void locateBlock(int index, byte[][] block, int[] localIndex)
    {
        int blockNumber = (index * this.dimension) / slotWidth;

        while (blockNumber >= blocks.size())
        {
            blocks.addItem(new byte[slotWidth]);
        }

        localIndex[0] = (index * this.dimension) - slotWidth * blockNumber;
        block[0] = blocks.get_Item(blockNumber);
    }
}
