/*
 * Builds a 256-entry byte table from an int array and rebuilds it on every getTable call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class LookupTable2 implements LookupTable
{
    public int[] values;
    public byte[] table;

    private int length;

    public LookupTable2(int[] values)
    {
        this.values = values;
        this.length = values.length;
    }

    /**
     * Each call allocates a new table and replaces the public field.
     */
    public byte[] getTable()
    {
        buildTable();
        return table;
    }

    // Maps each of the 256 byte values onto the given values, spread evenly
    private void buildTable()
    {
        table = new byte[256];
        for (int i = 0; i <= 255; i++)
        {
            // With 4 values, i 0..63 gives index 0 and i 64 gives floor(1.0039) = 1. Only i 255
            // reaches length itself, which is clamped below. An empty array yields index -1 and
            // throws.
            int n = (int) MathHelper.floor((float) (i * length / 255.0f));
            if (n == length)
            {
                n = length - 1;
            }

            // Only the low 8 bits of each value survive.
            table[i] = (byte) (values[n] & 0xFF);
        }
    }
}
