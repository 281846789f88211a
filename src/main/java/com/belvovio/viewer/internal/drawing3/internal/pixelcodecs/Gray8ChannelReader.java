/*
 * Copies 8-bit samples unchanged into one channel of existing ARGB pixels; index 0..3 picks red,
 * green, blue or alpha through RgbPacker's channelOrder table.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing3.internal.graphics2.ItemCollection3;

public class Gray8ChannelReader extends RgbPacker implements ItemCollection3
{
    /**
     * Decodes 8-bit samples into the given channel of the destination pixels.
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
            byte value = source[srcIndex++];
            // The byte is ORed in rather than assigned, so the target channel must be zero first.
            int pixel = destination[destIndex] | ((value & 0xFF) << shift);
            destination[destIndex++] = pixel;
        }
    }
}
