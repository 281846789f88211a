/*
 * Converts 64-entry blocks to and from an 8-value packed form that keeps only positions 0, 8, 16,
 * …, 56, and trims or copies short arrays. packBlock and unpackBlock invert each other on blocks
 * whose other 56 entries are zero. unpackBlock writes only those eight positions, so the rest of
 * the target must already be zero for a round trip.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dct;

import com.belvovio.viewer.internal.core.drawing.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.constants.ColorConstants;

public final class BlockPacker {

    private BlockPacker() {
    }

    /**
     * Packs a 64-entry block into 8 values when only every eighth entry is non-zero.
     */
    public static boolean packBlock(short[] data, short[][] packedData) {
        // Cleared first so that a null-data throw or a wrong length leaves no stale array in the
        // out slot; a later non-zero entry returns false with the slot holding a partly filled
        // array.
        packedData[0] = null;
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if (data.length != 64) {
            return false;
        }
        packedData[0] = new short[8];
        int index = 0;
        for (int i = 0; i < 64; i++) {
            // (i & 7) == 0 selects the indices that are multiples of 8.
            if ((i & 7) == 0) {
                packedData[0][index++] = data[i];
            } else if (data[i] != 0) {
                return false;
            }
        }

        return true;
    }

    public static boolean unpackBlock(short[] packedData, short[] unpackedData) {
        if (packedData == null) {
            throw new ArgumentNullException("packedData");
        }
        if (packedData.length != 8) {
            return false;
        }
        for (int i = 0; i < packedData.length; i++) {
            // i << 3 maps packed index i back to position 8*i, so 3 goes to 24.
            unpackedData[(i << 3)] = packedData[i];
        }

        return true;
    }

    public static short[] trimTrailingZeros(short[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        short[] result = ColorConstants.EMPTY_SHORT_ARRAY;
        switch (data.length) {
            // Empty input returns the shared empty constant rather than a new array.
            case 0:
                break;

            case 1:
                result = new short[1];
                result[0] = data[0];
                break;

            default:
                int count = 0;
                int index = data.length - 1;
                // Stops at index 0, so the first element is always kept: {5,0,3,0,0} becomes
                // {5,0,3}, and an all-zero array of length three becomes {0}.
                while (index != 0 && data[index] == 0) {
                    count++;
                    index--;
                }
                result = new short[data.length - count];
                System.arraycopy(data, 0, result, 0, result.length);
                break;
        }
        return result;
    }

    public static void copyUnpacked(short[] data, final int unpackedLength, short[] unpackedData) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        // Only the length bound is checked; unpackedData must hold at least data.length entries or
        // arraycopy throws.
        if (data.length > unpackedLength) {
            throw new ImagingException("Data length is greater than unpacked length");
        }
        System.arraycopy(data, 0, unpackedData, 0, data.length);
    }
}
