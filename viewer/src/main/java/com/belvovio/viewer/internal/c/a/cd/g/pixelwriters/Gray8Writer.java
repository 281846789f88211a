package com.belvovio.viewer.internal.c.a.cd.g.pixelwriters;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;

/// Encodes pixels as 8-bit grayscale values.
///
public class Gray8Writer implements ChannelRowWriter {

    /**
     * Writes ARGB pixels from an array to a line
     *
     * @param channel          Channel index.
     * @param pixels           Image pixels.
     * @param index            Starting index in the image.
     * @param count            Pixel count to process in each line.
     * @param bytes            Output bytes storage.
     * @param byteIndex        Start index in the storage.
     * @param bitOfffset       Start offset in the source.
     */
    @Override
    public void writeRow(int channel, int[] pixels, int index, int count, byte[] bytes, int byteIndex, int bitOfffset) {
        int br = byteIndex;
        int k = index;
        // encode line
        for (int f = 0; f < count; ++f) {
            int color = pixels[k++];
            // The weights sum to 9999, so the largest value, 2549745, fits easily in an int.
            int val = 2989 * ((color >> 16) & 0xFF) + 5870 * ((color >> 8) & 0xFF) + 1140 * (color & 0xFF);
            // Rounds half up to 0..255; pure red 255 gives 762195, which becomes 76.
            val = val / 10000 + (val % 10000 >= 5000 ? 1 : 0);
            // One byte per pixel; values above 127 read back negative unless masked with 0xFF.
            bytes[br++] = (byte) val;
        }
    }
}
