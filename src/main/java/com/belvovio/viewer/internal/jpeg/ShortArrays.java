package com.belvovio.viewer.internal.jpeg;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;

/**
 * Helpers for converting between normal and packed form of 8x8 arrays.
 */
public class ShortArrays
{
    /**
     * Splits Columns.
     *
     * @param data The data.
     * @param temporaryColumn The columns.
     * @return True if splitting was successful.
     */
    public static boolean splitColumns(short[] data, short[][] temporaryColumn)
    {
        temporaryColumn[0] = null;
        if (data == null) throw new ArgumentNullException2("data");
        if (data.length != 64) return false;

        temporaryColumn[0] = new short[8];

        for (int counter = 0; counter < 64; counter++)
        {
            if ((counter & 7) == 0)
            {
                temporaryColumn[0][counter >> 3] = data[counter];
            }
            else if (data[counter] != 0)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Spreads Packed.
     *
     * @param packedData The packed data.
     * @param unpackedDataResult The unpacked data.
     * @return True if spreading was successful.
     */
    public static boolean spreadPacked(short[] packedData, short[] unpackedDataResult)
    {
        if (packedData == null) throw new ArgumentNullException2("packedData");
        if (packedData.length != 8) return false;

        DebugLog.check(unpackedDataResult.length == 64);
        for (int counter = 0; counter < packedData.length; counter++)
            unpackedDataResult[counter << 3] = packedData[counter];

        return true;
    }

    /**
     * Returns a copy of the data without its trailing zeros (the first item is always kept).
     *
     * @param data The data.
     * @return The trimmed copy of the data.
     */
    public static short[] trimTrailingZeros(short[] data)
    {
        if (data == null) throw new ArgumentNullException2("data");
        short[] result = new short[0];
        if (data.length < 2)
        {
            if (data.length == 1)
            {
                result = new short[1];
                result[0] = data[0];
            }
            return result;
        }

        int trailingZeros = 0;
        for (int i = data.length - 1; i != 0 && data[i] == 0; i--)
            trailingZeros++;
        result = new short[data.length - trailingZeros];
        for (int i = 0; i < result.length; i++)
            result[i] = data[i];
        return result;
    }

    /**
     * Copies Unpacked.
     *
     * @param data The data to copy from.
     * @param dataItemCount The expected unpacked data item count.
     * @param dataResult The adopted data (created with the size of the adjusted block count).
     */
    public static void copyUnpacked(short[] data, int dataItemCount, short[] dataResult)
    {
        if (data == null) throw new ArgumentNullException2("data");
        if (data.length > dataItemCount) throw new XmpBaseException("Data length is greater than unpacked length");
        DebugLog.check(dataResult.length == dataItemCount);
        for (int counter = 0; counter < data.length; counter++)
            dataResult[counter] = data[counter];
    }
}
