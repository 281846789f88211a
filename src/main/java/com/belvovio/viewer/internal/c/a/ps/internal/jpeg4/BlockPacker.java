package com.belvovio.viewer.internal.c.a.ps.internal.jpeg4;

import com.belvovio.viewer.internal.c.a.ps.imaging.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.constants.EmptyBytes;

public final class BlockPacker {
    private BlockPacker() {
    }

    /**
     * Collects every eighth element of the 64-element {@code data} into a new
     * 8-element array stored in {@code unpacked[0]}, provided all other elements are zero.
     *
     * @param data     array of 64 short elements
     * @param unpacked receives the 8-element array; reset to null first
     * @return {@code true} if {@code data} has 64 elements and only elements with
     * {@code i % 8 == 0} are non-zero; {@code false} otherwise.
     * @throws ArgumentNullException if {@code data} is null
     */
    public static boolean unpackBlock(short[] data, short[][] unpacked) {
        unpacked[0] = null;

        if (data == null)
            throw new ArgumentNullException("data");

        if (data.length != 64)
            return false;

        // From here on, a false return leaves unpacked[0] holding a partly filled array, so
        // callers must test the result, not the reference.
        unpacked[0] = new short[64 / 8];

        for (int i = 0; i < 64; i++) {
            // Indices 0, 8, ..., 56 map to slots 0..7 through i >> 3; any other non-zero element
            // rejects the block.
            if ((i & 7) == 0) {
                unpacked[0][i >> 3] = data[i];
            } else if (data[i] != 0)
                return false;
        }
        return true;
    }

    /**
     * Copies the elements of {@code packedData} to every eighth position of
     * {@code unpackedData} if {@code packedData} has {@code 8} elements.
     *
     * @param packedData   array of 8 short elements
     * @param unpackedData out array of 64 elements
     * @return {@code true} if {@code packedData} has 8 elements; {@code false} otherwise.
     * @throws ArgumentNullException if {@code packedData} is null
     */
    public static boolean unpackRow(short[] packedData, short[] unpackedData) {

        if (packedData == null)
            throw new ArgumentNullException("packedData");

        if (packedData.length != 8)
            return false;

        // Writes only positions 0, 8, ..., 56 and leaves the rest of unpackedData as it is;
        // unpackedData needs at least 57 elements.
        for (int j = 0; j < packedData.length; j++)
            unpackedData[j << 3] = packedData[j];

        return true;
    }

    /**
     * Returns a copy of {@code data} without its trailing zeros; the first element
     * is always kept. If {@code data} contains less than two elements a copy of it
     * is returned (a shared empty array for empty input).
     *
     * @param data source array
     * @return array without trailing 0
     */
    public static short[] trimTrailingZeros(short[] data) {
        if (data == null)
            throw new ArgumentNullException("data");

        short[] result = EmptyBytes.emptyShorts;

        if (data.length < 2) {
            if (data.length == 1) {
                result = new short[1];
                result[0] = data[0];
            }
            return result;
        }

        int zeros = 0;
        // Stops before index 0, so the first element always survives: {5, 0, 3, 0, 0} gives {5, 0,
        // 3}, and {0, 0, 0} gives {0}.
        for (int i = data.length - 1; i != 0; --i) {
            if (data[i] != 0)
                break;
            zeros++;
        }

        result = new short[data.length - zeros];
        System.arraycopy(data, 0, result, 0, result.length);
        return result;
    }

    /**
     * Copies {@code data} to the start of {@code dest}.
     *
     * @param data           source array
     * @param unpackedLength maximum allowed length of {@code data}
     * @param dest           out array
     * @throws ImageException2 if {@code data} is longer than {@code unpackedLength}
     */
    public static void copyUnpacked(short[] data, int unpackedLength, short[] dest) {
        if (data == null)
            throw new ArgumentNullException("data");
        if (data.length > unpackedLength)
            throw new ImageException2("Data length is greater than unpacked length");

        // dest must hold at least data.length elements; unpackedLength is not checked against
        // dest, and elements past data.length keep their values.
        System.arraycopy(data, 0, dest, 0, data.length);
    }
}
