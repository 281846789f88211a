/*
 * Writes inverted 16-bit samples, scaled to 8 bits, into one channel of existing ARGB pixels,
 * chosen through the channelOrder table inherited from ArgbPacker.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing3.internal.graphics2.ItemCollection3;
import com.belvovio.viewer.internal.drawing3.internal.resampling.Comparison;

public class InvertedGray16Reader extends ArgbPacker implements ItemCollection3
{
    /**
     * Decodes inverted 16-bit samples into the given channel of the destination pixels.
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
            // Subtraction binds before the mask, so sample 0 gives 255 and 65535 gives 0; the
            // value is ORed in and needs a cleared channel.
            int value = 255 - (int) ((Comparison.readUnsignedShort(source, srcIndex) / 257.0) + 0.5) & 0xFF;
            value = destination[destIndex] | (value << shift);
            destination[destIndex++] = value;
            srcIndex += 2;
        }
    }
}
