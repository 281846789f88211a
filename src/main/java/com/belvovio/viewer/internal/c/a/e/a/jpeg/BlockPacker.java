/*
 * Converts between a 64-value 8x8 block and its first column of eight values, and trims or
 * zero-pads short arrays. The unpack and expand methods report a rejected length or shape through
 * their boolean result and put the array they build in slot 0 of the caller's array.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.components.graphics.engine.array.errors.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ParseException2;

/**
 * Packing and unpacking of 8x8 blocks of short values.
 */
public class BlockPacker {

    // keep only the first column of an 8x8 block; fails if any other value is non-zero
    public static boolean unpackBlock(short[] data, short[][] unpackedData)
    {
        // Slot 0 is cleared before any check, so every false return, and a null-data throw, leaves
        // it null.
        unpackedData[0] = null;
    
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
    
        if (data.length != 64) {
            return false;
        }

        unpackedData[0] = new short[8];
        for (int index=0; index < 64; index++){
            // Multiples of eight are the first column, so index 16 lands in slot 2 and index 56 in
            // slot 7; any non-zero value at another index rejects the block.
            if (index%8 == 0){
                unpackedData[0][index/8] = data[index];
            }
            else { 
                if (data[index] != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    // place the values in the first column of a 64 length block
    public static boolean expandBlock(short[] packedData, short[][] expandedData)
    {
        expandedData[0] = null;

        if (packedData == null){
            throw new ArgumentNullException2("packedData");
        }

        if (packedData.length != 8) {
            return false;
        }

        expandedData[0] = new short[64];
        for (int index=0; index<8; index++)
        {
            // Slot n goes to index n*8, so slots 0 to 7 fill indices 0, 8, ..., 56, and the other
            // 56 entries keep Java's default zero.
            expandedData[0][index*8] = packedData[index];
        }

        return true;

    }

    /**
     * Trim all trailing zeros from a block
     * @param data short array
     * @return array
     */
    public static short[] trimTrailingZeros(short[] data)
    {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        short[] result = new short[0];

        // An array of length 0 or 1 comes back as a new array with the same contents, untrimmed.
        if (data.length < 2) {
            if (data.length == 1) {
                result = new short[1];
                result[0] = data[0];
            }

            return result;
        }

        int removedItems = 0;
        int index = data.length - 1;
        // The scan stops at index 0, so the first value is always kept: {5,0,0} trims to {5}, and
        // {0,0,0} trims to {0}.
        while ((index != 0) && (data[index] == 0))
        {
            removedItems += 1;
            index -= 1;
        }

        int newArrLen = data.length - removedItems;
        short[] returnArr = new short[newArrLen];
        System.arraycopy(data, 0, returnArr, 0, newArrLen);

        return returnArr;
    }

    public static short[] padToLength(short[] data, int unpackedLength)
    {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        if (data.length > unpackedLength) {
            throw new ParseException2("Data length is greater than unpacked length");
        }

        // New Java arrays are zero-filled, so {3,4} padded to 4 becomes {3,4,0,0}; equal lengths
        // just copy.
        short[] paddedArr = new short[unpackedLength];
        System.arraycopy(data, 0, paddedArr, 0, data.length);
        return paddedArr;
    }


}
