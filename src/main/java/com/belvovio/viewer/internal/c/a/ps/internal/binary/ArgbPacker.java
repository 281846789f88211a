/*
 * Packs four channel planes of the same size into one row-major array of ARGB integers, the
 * reverse of the unpacking in ChannelPlanes. The row width goes back to the caller through a
 * one-element stride array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.errors.CellType;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.BytePlane;

/**
 * This class incorporates information from independent channels into the
 * compact ARGB format.
 */
final class ArgbPacker
{
    private ArgbPacker()
    {
    }

    static int[] pack(BytePlane alpha, BytePlane red, BytePlane green, BytePlane blue, int[] stride)
    {

        if (alpha == null || red == null || green == null || blue == null)
        {
            throw new CellType("One of panels has null value");
        }

        if (alpha.getWidth() != red.getWidth() ||
                alpha.getWidth() != green.getWidth() ||
                alpha.getWidth() != blue.getWidth() ||

                alpha.getHeight() != red.getHeight() ||
                alpha.getHeight() != green.getHeight() ||
                alpha.getHeight() != blue.getHeight())
        {
            throw new CellType("The source image can't be packed");
        }

        // stride is an output parameter: the caller must pass an array of at least one element,
        // and it receives the row width.
        stride[0] = alpha.getWidth();
        int height = alpha.getHeight();

        int[] result = new int[stride[0] * height];
        int index = 0;

        for (int i = 0; i < height; i++)
        {
            for (int j = 0; j < stride[0]; j++, index++)
            {
                // Each channel is masked to its low eight bits and shifted into place, with alpha
                // highest: A=0x80, R=0x10, G=0x20, B=0x30 gives 0x80102030, which is negative as
                // an int.
                long item = (0xff & red.get(j, i)) << 16 |     // R
                        (0xff & green.get(j, i)) << 8 |  // G
                        (0xff & blue.get(j, i)) <<  0 |  // B
                        (0xff & alpha.get(j, i)) << 24;  // A

                result[index] = (int)(item & 0xffFFffFF);
            }
        }

        return result;
    }
}
