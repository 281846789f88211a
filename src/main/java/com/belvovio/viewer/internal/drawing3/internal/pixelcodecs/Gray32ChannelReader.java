/*
 * Writes 32-bit samples, scaled to 8 bits, into one channel of existing ARGB pixels, taking the
 * shift from the channelOrder table inherited from RgbPacker.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing3.internal.graphics2.ItemCollection3;
import com.belvovio.viewer.internal.drawing3.internal.resampling.Comparison;

public class Gray32ChannelReader extends RgbPacker implements ItemCollection3
{
    /**
     * Decodes 32-bit samples, scaled to 8 bits, into the given channel of the destination pixels.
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
            // 16843009 times 255 equals 4294967295, so the full 32-bit range rounds onto 0..255;
            // the value is ORed in, so the channel must start cleared.
            byte value = (byte) ((int)((Comparison.readUnsignedInt(source, srcIndex) / 16843009.0) + 0.5));
            int pixel = destination[destIndex] | ((value & 0xFF) << shift);
            destination[destIndex++] = pixel;
            srcIndex += 4;
        }
    }
}
