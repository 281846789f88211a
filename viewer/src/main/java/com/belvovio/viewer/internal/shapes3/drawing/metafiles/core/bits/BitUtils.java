/*
 * Returns the zero-based index of an int's highest set bit: 8 gives 3, and 0 gives -1.
 */
package com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.bits;

public class BitUtils
{
    public static int highestBitIndex(int value)
    {
        int n = 0;
        while (value != 0)
        {
            n++;
            // The unsigned shift lets negative inputs reach zero, so any negative value gives 31.
            value = value >>> 1;
        }
        return n - 1;
    }
}
