/*
 * Converts a string of binary digits into base-928 codewords. A table holding powers of two as
 * seven base-928 digits is built once at class load, and encodeNumeric sums its rows for each
 * nonzero character in blocks of 69, then carries between slots.
 */
package com.belvovio.viewer.internal.barcode;

import com.belvovio.viewer.internal.ext.barcode.generation.common.math.MathHelper;
import com.belvovio.viewer.internal.ext.barcode.generation.common.conversion.TypeConverter;

public class NumericCompaction {

    // table[i] holds 2^i as seven base-928 digits
    private static int[][] table = new int[69][7];

    static {
        buildTable();
    }

    private static void buildTable() {
        int[] t = new int[7];

        t[6] = 1;

        for (int i = 5; i >= 0; i--)
            t[i] = 0;

        for (int i = 0; i < 7; i++)
            table[0][i] = TypeConverter.fromObject(t[i], 9);

        for (int i = 1; i < 69; i++) {
            int c = 0;
            // Doubling runs from the low digit (index 6) upward, with c/928 carrying from the
            // digit before; for example, 512 doubled gives c = 1024, which leaves 96 and carries
            // 1.
            for (int j = 6; j >= 1; j--) {
                c = 2 * t[j] + c / 928;
                t[j] = c % 928;
                table[i][j] = TypeConverter.fromObject(t[j], 9);
            }
            t[0] = 2 * t[0] + c / 928;
            table[i][0] = TypeConverter.fromObject(t[0], 9);
        }


    }

    // Converts blocks of up to 69 binary digits into base-928 codewords, 7 slots per block
    public static int[] encodeNumeric(String data)
    {
        int dataLength = data.length();

        // A full block takes seven slots and a trailing block of r characters takes r/10+1, so 75
        // characters give 7 + 1 = 8.
        int x = 7 * (dataLength / 69);
        if (dataLength % 69 > 0)
            x += dataLength % 69 / 10 + 1;

        int[] result = new int[x];

        int i = 0, j = 0, c = 0, k = 0, offset = 0;

        while (i < dataLength)
        {
            c = MathHelper.min(dataLength - i, 69);
            j = c / 10 + 1;
            k += j;

            for (int kk = 0; kk < j; kk++)
                result[offset + kk] = 0;

            // Characters are read from the block's end, so the rightmost one is 2^0; "101" adds
            // the rows for 2^0 and 2^2.
            for (int kk = 0; kk <  c; kk++)
                if (data.charAt(i + c - kk - 1) != '0')
                    for (int ii = 0; ii < j; ii++)
                        result[offset + ii] += TypeConverter.fromInt(table[kk][ii + 7 - j], 8);

            for (int ii = j - 1; ii > 0; ii--)
            {
                result[offset + ii - 1] += TypeConverter.fromInt(TypeConverter.fromObject(result[offset + ii] / 928, 9), 8);
                result[offset + ii] %= 928;
            }

            i += 69;
            offset += 7;
        }

        return result;
    }


}
