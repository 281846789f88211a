package com.belvovio.viewer.internal.c.a.cd.g.pixelwriters;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/// Encodes pixels as 0/1 values (1 bit per pixel).
///
public class ThresholdBitWriter implements ChannelRowWriter {
    /**
     * Bit masks indexed from the most significant bit: bitMasks[0] is 0x80 and bitMasks[7] is
     * 0x01; invBitMasks clears the same bit.
     */
    private static final int[] bitMasks = new int[8];
    private static final int[] invBitMasks = new int[8];

    static {
        // create the bit masks
        for (int k = 0; k < 8; k++)
        {
            int mask = 1 << (7 - k % 8);
            bitMasks[k] = mask;
            invBitMasks[k] = ~mask;
        }
    }

    /**
     * Writes ARGB pixels from an array to a line.
     *
     * @param channel      Channel index.
     * @param pixels       Image pixels.
     * @param index        Starting index in the image.
     * @param count        Pixel count to process in each line.
     * @param bytes        Output bytes storage.
     * @param byteIndex    Starting index in the storage.
     * @param bitOfffset   Starting offset in the source.
     */
    @Override
    public void writeRow(int channel, int[] pixels, int index, int count, byte[] bytes, int byteIndex, int bitOfffset) {
        int br = byteIndex;
        int k = index;
        int u = bitOfffset;
        int left = count;
        // end of data in this line
        int endOffset;

        // Each pass fills at most one byte. The first pass starts at bit bitOfffset and later ones
        // at bit 0. Bits outside the pass keep the value already in bytes[br]. br advances only
        // when a byte is complete, so a row ending mid-byte leaves br on that byte.
        while (left > 0) {
            // Optimization: Get count of pixels in this line to process
            int z = MathOps.min(8 - u, left);
            // Get the end offset
            endOffset = u + z;
            // Get the current byte
            int val = 0xFF & (bytes[br] + 256);

            for (int j = u; j < endOffset; ++j) {
                int color = pixels[k++];
                // Only a pixel whose alpha, red, green and blue are all above 0x7F writes 0. Any
                // darker or more transparent pixel writes 1.
                if (((color >> 16) & 0xFF) > 0x7F &&
                        ((color >> 8) & 0xFF) > 0x7F &&
                        (color & 0xFF) > 0x7F &&
                        ((color >>> 24) & 0xFF) > 0x7F) {
                    // Set = 0
                    val &= invBitMasks[j];
                } else {
                    // Set = 1
                    val |= bitMasks[j];
                }
            }

            // Decrement the left count
            left -= (endOffset - u);
            // 1st pixel already used
            u = 0;
            // Encoded byte
            bytes[br] = (byte) (0xFF & val);
            // Increment line (new byte row)
            if (endOffset % 8 == 0) br++;
        }
    }
}
