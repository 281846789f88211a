/*
 * Writes inverted 8-bit samples into one channel of existing ARGB pixels, chosen through
 * ArgbPacker's channelOrder table; an index outside 0..3 writes nothing.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing3.internal.graphics2.ItemCollection3;

public class InvertedGray8Reader extends ArgbPacker implements ItemCollection3
{
    /**
     * Decodes inverted 8-bit samples into the given channel of the destination pixels.
     */
    @Override
    public void decodeRows(int index, int[] destination, int destIndex, int xCount, byte[] source, int srcIndex,
        int bitOffset)
    {
        if (index < 0 || index >= channelOrder.length)
        {
            return;
        }

        int shift = channelOrder[index];

        for (int i = 0; i < xCount; ++i)
        {
            // Masking first yields 0..255, so byte 0x00 becomes 255 and 0xFF becomes 0.
            int value = 255 - (source[srcIndex++] & 0xFF);
            value = destination[destIndex] | (value << shift);
            destination[destIndex++] = value;
        }
    }
}
