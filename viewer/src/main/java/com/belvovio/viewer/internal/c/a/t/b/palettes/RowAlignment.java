/*
 * Rounds a row size up to the next multiple of 4, working on its low 32 bits.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

public class RowAlignment
{
    public static long align(long rowSize)
    {
        long alignedSize = rowSize;

        long div = ((rowSize & 0xFFFFFFFFL) % 4);
        long rest32 = (4 - div) & 0xFFFFFFFFL;
        // Example: 10 gives remainder 2 and rest 2, so the result is 12. For 8, the rest is 4 and
        // the size is returned unchanged.
        if (!((rest32 & 0xFFFFFFFFL) == 4))
        {
            alignedSize = (((alignedSize & 0xFFFFFFFFL) + (rest32 & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
        }

        return alignedSize;
    }
}
