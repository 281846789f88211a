/*
 * Converts between a 64-entry block and an 8-entry form that keeps only the entries at indices 0,
 * 8, …, 56, and trims or zero-pads short arrays. tryPack and unpack return their array through
 * slot 0 of a caller-supplied array and report success as a boolean. trimTrailingZeros and
 * padToLength return new arrays, and padding a trimmed array back to its former length restores
 * it.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class CoefficientPacker {

    /**
     * Packs only when data has exactly 64 entries and every entry outside indices 0, 8, …, 56 is
     * zero. If a nonzero entry ends the loop, coefficients[0] still holds the partly filled array,
     * so callers must go by the return value.
     */
    public static boolean tryPack(short[] data, short[][] coefficients) {
        coefficients[0] = null;

        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        if (data.length != (8 * 8)) {
            return false;
        }

        coefficients[0] = new short[8];
        for (int i = 0; i < (8 * 8); i++) {
            if ((i % 8) == 0) {
                coefficients[0][i / 8] = data[i];
            } else if (data[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reverses tryPack by placing the eight values at indices 0, 8, …, 56 of a new 64-entry array
     * whose other entries stay zero; coefficients itself must be non-null with at least one slot.
     */
    public static boolean unpack(short[] packedData, short[][] coefficients) {
        coefficients[0] = null;

        if (packedData == null) {
            throw new ArgumentNullException2("packedData");
        }

        if (packedData.length != 8) {
            return false;
        }

        coefficients[0] = new short[64];
        for (int i = 0; i < 8; i++) {
            coefficients[0][i * 8] = packedData[i];
        }
        return true;
    }

    public static short[] trimTrailingZeros(short[] unpackedData) {
        if (unpackedData == null) {
            throw new ArgumentNullException2("data");
        }
        short[] result = new short[0];

        if (unpackedData.length < 2) {
            if (unpackedData.length == 1) {
                result = new short[1];
                result[0] = unpackedData[0];
            }
            return result;
        }

        int zeros = 0;
        int last = unpackedData.length - 1;
        // Index 0 is never dropped, so {5, 0, 3, 0, 0} becomes {5, 0, 3}, and an all-zero array of
        // two or more entries becomes {0}.
        while ((last != 0) && (unpackedData[last] == 0)) {
            zeros++;
            last--;
        }
        int len = unpackedData.length - zeros;
        result = new short[len];
        System.arraycopy(unpackedData, 0, result, 0, len);
        return result;
    }

    public static short[] padToLength(short[] data, int unpackedLength) {
        short[] result;

        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        if (data.length > unpackedLength) {
            throw new LzwException("Data length is greater than unpacked length");
        }

        // Returns a zero-filled array of unpackedLength with data copied to its start; equal
        // lengths yield a copy.
        result = new short[unpackedLength];
        System.arraycopy(data, 0, result, 0, data.length);
        return result;
    }
}
