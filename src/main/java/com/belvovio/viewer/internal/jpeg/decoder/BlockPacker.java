package com.belvovio.viewer.internal.jpeg.decoder;

import com.belvovio.viewer.internal.lib.imaging.core.exceptions.DataLengthException;
import com.belvovio.viewer.internal.lib.imaging.core.system.constants.ByteConstants;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

/**
 * Allows to pack and unpack blocks.
 */
public final class BlockPacker
{
    /**
     * Packs block.
     *
     * @param block              The block to pack.
     * @param packedBlock        [out] The packed block.
     *
     * @return Returns true if block has been packed successfully, otherwise false.
     */
    public static boolean packBlock(short[] block, short[][] packedBlock)
    {
        // Cleared first so a length mismatch leaves null; a later failure leaves a partly filled
        // array, so callers must check the return value.
        packedBlock[0] = null;

        if (block == null)
        {
            throw new ArgumentNullException2("data");
        }

        if (block.length != 64)
        {
            return false;
        }

        packedBlock[0] = new short[8];

        for (int i = 0; i < 64; ++i)
        {
            // Only indices 0, 8, ..., 56 may be non-zero; they become packed entries 0..7.
            if ((i & 7) == 0)
            {
                packedBlock[0][i >> 3] = block[i];
            }
            else if (block[i] != 0)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Unpacks block.
     *
     * @param packedBlock  The packed block.
     * @param block The unpacked block.
     *
     * @return Returns true if block has been unpacked successfully, otherwise false.
     */
    public static boolean unpackBlock(short[] packedBlock, short[] block)
    {
        if (packedBlock == null)
        {
            throw new ArgumentNullException2("packedData");
        }

        if (packedBlock.length != 8)
        {
            return false;
        }

        // Writes only every eighth entry; the others keep their old values, so block must be
        // zeroed beforehand and hold at least 57 entries.
        for (int i = 0; i < packedBlock.length; ++i)
        {
            block[i << 3] = packedBlock[i];
        }

        return true;
    }

    /**
     * Trims the trailing zeros.
     *
     * @param data The data.
     *
     * @return Returns data without trailing zeros.
     */
    public static short[] trimTrailingZeros(short[] data)
    {
        if (data == null)
        {
            throw new ArgumentNullException2("data");
        }

        short[] empty = ByteConstants.emptyShortArray;
        // An empty input returns the shared empty constant; a single element is copied even when
        // it is zero.
        if (data.length < 2)
        {
            if (data.length == 1)
            {
                empty = new short[1];
                empty[0] = data[0];
            }

            return empty;
        }

        // Index 0 is never examined, so the first element always survives: {0,0,0} gives {0},
        // {5,0,3,0,0} gives {5,0,3}.
        int i = 0;

        div_different_block: for (int index = data.length - 1; index != 0; --index)
        {
            if (data[index] == 0)
            {
                ++i;
            }
            else
            {
                break div_different_block;
            }
        }

        short[] result = new short[data.length - i];
        System.arraycopy(data, 0, result, 0, result.length);

        return result;
    }

    /**
     * Copies to unpacked block.
     *
     * @param data           The packed data.
     * @param unpackedLength Length of unpacked block.
     * @param unpacked       [out] The unpacked block.
     */
    public static void copyToUnpacked(short[] data, int unpackedLength, short[] unpacked)
    {
        if (data == null)
        {
            throw new ArgumentNullException2("data");
        }

        if (data.length > unpackedLength)
        {
            throw new DataLengthException("Data length is greater than unpacked length");
        }

        // Entries of unpacked past data.length are left untouched.
        System.arraycopy(data, 0, unpacked, 0, data.length);
    }
}
