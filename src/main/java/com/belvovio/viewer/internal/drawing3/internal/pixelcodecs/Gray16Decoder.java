/*
 * Turns 16-bit gray samples, two source bytes each, into opaque gray ARGB pixels; index and
 * bitOffset are ignored.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing3.internal.graphics2.ItemCollection3;
import com.belvovio.viewer.internal.drawing3.internal.resampling.Comparison;

public class Gray16Decoder implements ItemCollection3
{
    public Gray16Decoder()
    {
    }

    /**
     * Decodes 16-bit gray samples to opaque ARGB pixels.
     */
    @Override
    public void decodeRows(int index, int[] destination, int destIndex, int xCount, byte[] source, int srcIndex,
        int bitOffset)
    {
        for (int i = 0; i < xCount; ++i)
        {
            int value = (int) ((Comparison.readUnsignedShort(source, srcIndex) / 257.0) + 0.5);
            // Alpha is forced to 0xFF and the scaled value fills red, green and blue, so sample
            // 0x8080 gives 0xFF808080.
            value = (0xFF << 24) | (value << 16) | (value << 8) | value;
            destination[destIndex++] = value;
            srcIndex += 2;
        }
    }
}
