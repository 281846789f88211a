/*
 * Turns 32-bit gray samples, four source bytes each, into opaque gray ARGB pixels; index and
 * bitOffset are ignored.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing3.internal.graphics2.ItemCollection3;
import com.belvovio.viewer.internal.drawing3.internal.resampling.Comparison;

public class Gray32Decoder implements ItemCollection3
{
    public Gray32Decoder()
    {
    }

    /**
     * Decodes 32-bit gray samples to opaque ARGB pixels.
     */
    @Override
    public void decodeRows(int index, int[] destination, int destIndex, int xCount, byte[] source, int srcIndex,
        int bitOffset)
    {
        for (int i = 0; i < xCount; ++i)
        {
            // Divides by 16843009 and rounds, so sample 4294967295 becomes 255, which is copied
            // into red, green and blue under alpha 0xFF.
            int value = (int)((Comparison.readUnsignedInt(source, srcIndex) / 16843009.0) + 0.5);
            value = (0xFF << 24) | (value << 16) | (value << 8) |  value;
            destination[destIndex++] = value;
            srcIndex += 4;
        }
    }

}
