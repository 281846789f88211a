package com.belvovio.viewer.internal.c.a.s.c.png2;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.imaging.core.lib.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;

public class CoefficientUtils {
    /// Checks if an 8x8 block has data only in its first column.
    /// @ param <paramref name="data"></paramref>Buffer of data to test.
    /// @ param <paramref name="stripe"></paramref>Receives the first column data units, or null if data has values outside the first column.

    public static boolean extractFirstColumn(short[] data, short[][] stripe) {
        stripe[0] = null;
        if (data == null) {
            throw new ArgumentNullException3("data");
        }

        if (data.length != 64) {
            return false;
        }
        stripe[0] = new short[7 + 1];
        for (int x = 0; x < 64; x++) {
            if ((x & 0x07) == 0) {
                stripe[0][x >> 3] = data[x];
            } else if (data[x] != 0) {
                return false;
            }
        }

        return true;
    }

    /// Writes first column data units back into an 8x8 block.
    public static boolean spreadColumn(short[] stripe, short[] data) {
        if (stripe == null) {
            throw new ArgumentNullException3("packedData");
        }

        if (stripe.length != 7 + 1) {
            return false;
        }

        Diagnostics.assertTrue(data.length == 64);
        for (int x = 0; x < stripe.length; x++) {
            // Put sample to the row.
            data[x << 3] = stripe[x];
        }

        return true;
    }

    /// Removes zeros from end of the data.
    /// @param <paramref name="data"></paramref>Buffer of data to test.
    /// @return The shortened array.
    public static short[] trimTrailingZeros(short[] data) {
        if (data == null) {
            throw new ArgumentNullException3("data");
        }

        short[] temp = new short[0];

        if (data.length < 2) {
            if (data.length == 1) {
                temp = new short[1];
                temp[0] = data[0];
            }

            return temp;
        }

        int skip = 0;
        for (int x = data.length - 1; x != 0; x--) {
            if (data[x] != 0) {
                break;
            }

            skip++;
        }

        temp = new short[(data.length - skip)];
        for (int x = 0; x < temp.length; x++) {
            temp[x] = data[x];
        }
        return temp;
    }

    /// Copies extracted data to pre-allocated full scale array.
    /// @param <paramref name="data"></paramref>Compact version of array.
    /// @param <paramref name="length"></paramref>Full array length.
    /// @param <paramref name="dst"></paramref>The array with full length.
    public static void copyUnpacked(short[] data, int length, short[] dst) {
        if (data == null) {
            throw new ArgumentNullException3("data");
        }
        if (data.length > length) {
            throw new XmpRuntimeException("Data length is greater than unpacked length");

        }
        Diagnostics.assertTrue(dst.length == length);
        for (int x = 0; x < data.length; x++) {
            dst[x] = data[x];
        }
    }

}
