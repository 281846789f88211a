package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrayutils.EmptyArrays;

public final class BlockPacker {
    private BlockPacker() {
    }

    /**
     * Extracts the first column of an 8x8 block of 64 elements, provided all other elements are zero.
     */
    public static boolean unpackBlock(short[] data, short[][] unpacked) {
        unpacked[0] = null;
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if (data.length != 64) {
            return false;
        }

        unpacked[0] = new short[8];
        for (int i = 0; i < 64; i++) {
            if ((i & 7) == 0) {
                unpacked[0][i >> 3] = data[i];
            } else if (data[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Spread a column of an 8x8 matrix to the whole block of 64 elements placed in the form of array
     */
    public static boolean spreadColumn(short[] packedData, short[] unpacked) {
        if (packedData == null) {
            throw new ArgumentNullException("packedData");
        }
        if (packedData.length != 8) {
            return false;
        }

        for (int i = 0; i < packedData.length; i++) {
            unpacked[(i << 3)] = packedData[i];
        }
        return true;
    }

    /**
     * Decreases the length of an array of coefficients by cutting the terminating zeros. if all the elements are equal to zero then output array contains at least one element.
     */
    public static short[] trimTrailingZeros(short[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        short[] retval = EmptyArrays.EMPTY_SHORTS;

        if (data.length < 2) {
            if (data.length == 1) {
                retval = new short[1];
                retval[0] = data[0];
            }
            return retval;
        }

        int i;
        int len = data.length;
        int zeroCount = 0;
        for (i = data.length - 1; i != 0; i--) {
            if (data[i] != 0) {
                break;
            }
            zeroCount++;
        }

        len -= zeroCount;
        retval = new short[len];
        System.arraycopy(data, 0, retval, 0, retval.length);
        return retval;
    }

    /**
     * Copy unpacked data
     */
    public static void copyUnpacked(short[] data, int unpackedLen, short[] unpacked) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if (data.length > unpackedLen) {
            throw new NotInitializedException("Data length is greater than unpacked length");
        }
        System.arraycopy(data, 0, unpacked, 0, data.length);
    }
}
