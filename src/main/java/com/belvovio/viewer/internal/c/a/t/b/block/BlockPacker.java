package com.belvovio.viewer.internal.c.a.t.b.block;

import com.belvovio.viewer.internal.ported.imaging.core.impl.diagnostics.Assertions;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.ported.imaging.core.system.ArgumentNullException;

/**
 * Provides methods for 8x8 blocks packing
 */
public class BlockPacker {

    /**
     * Blocks are 8x8, so a full block holds 64 entries and the packed first column holds 8.
     */
    private static final int BLOCK_SIZE = 8;

    /**
     * Pack 8x8 block into 8*1 if it has the pattern like:
     * [x, 0, 0, 0, 0, 0, 0, 0, y, ...]<br/>
     *
     * @param data   The 8x8 block.
     * @param packed Returned block 8*1 if successfully packed.
     * @return true if block is successfully packed, false if it cannot be packed.
     * @throws ArgumentNullException
     */
    public static boolean packFirstColumn(short[] data, short[][] packed) {
        // Cleared before any check so that a length mismatch returns false with no array left in
        // the output slot.
        packed[0] = null;

        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if (data.length != BLOCK_SIZE * BLOCK_SIZE) {
            return false;
        }

        packed[0] = new short[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE * BLOCK_SIZE; i++) {
            // i & 7 == 0 picks indices 0, 8, 16, and so on, which are the first entry of each row;
            // i >> 3 is the row number, so index 24 goes to packed[3].
            if ((i & (BLOCK_SIZE - 1)) == 0) {
                packed[0][i >> 3] = data[i];
            } else if (data[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expands first column of packed block.
     *
     * @param packedData The 8*1 block that holds the packed first column.
     * @param unpacked   The unpacked 8x8 block.
     * @return true if first column is expanded successfully, false if expansion failed
     * @throws ArgumentNullException
     */
    public static boolean spreadFirstColumn(short[] packedData, short[] unpacked) {
        if (packedData == null) {
            throw new ArgumentNullException("packedData");
        }
        if (packedData.length != BLOCK_SIZE) {
            return false;
        }
        Assertions.assertTrue(unpacked.length == BLOCK_SIZE * BLOCK_SIZE);

        for (int i = 0; i < packedData.length; i++) {
            // i << 3 puts packed entry i at row i, column 0 (entry 5 goes to index 40); all other
            // entries of unpacked are left as they were.
            unpacked[i << 3] = packedData[i];
        }
        return true;
    }

    /**
     * Trims zeros at end of data blocks.
     *
     * @param data Input 8*8 DCT block.
     * @return Copy of the block without trailing zeros.
     * @throws ArgumentNullException
     */
    public static short[] trimZeros(short[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        short[] result = new short[0];
        // Inputs of length 0 or 1 are copied unchanged.
        if (data.length < 2) {
            if (data.length == 1) {
                result = new short[1];
                result[0] = data[0];
            }
            return result;
        }

        int trailingZeros = 0;
        // The scan stops before index 0, so the first entry is always kept; an all-zero block of
        // 64 comes back as a one-element array.
        for (int i = data.length - 1; i != 0; i--) {
            if (data[i] == 0) {
                trailingZeros++;
            } else {
                break;
            }
        }

        result = new short[data.length - trailingZeros];
        for (int i = 0; i < result.length; i++) {
            result[i] = data[i];
        }
        return result;
    }

    /**
     * Copies data from data array into unpacked array.
     *
     * @param data         The data array.
     * @param unpackedSize unpacked array size.
     * @param unpacked     The unpacked array.
     * @throws ArgumentNullException
     * @throws XmpException if data length is greater than unpackedSize.
     */
    public static void copyUnpacked(short[] data, int unpackedSize, short[] unpacked) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        // Shorter data is allowed; entries of unpacked past data.length are left untouched.
        if (data.length > unpackedSize) {
            throw new XmpException("Data length is greater than unpacked length");
        }
        Assertions.assertTrue(unpacked.length == unpackedSize);

        for (int i = 0; i < data.length; i++) {
            unpacked[i] = data[i];
        }
    }
}
