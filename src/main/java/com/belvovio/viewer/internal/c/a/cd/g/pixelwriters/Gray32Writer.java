package com.belvovio.viewer.internal.c.a.cd.g.pixelwriters;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/// Encodes pixels as 32-bit grayscale values.
///
public class Gray32Writer implements ChannelRowWriter {

    /**
     * Writes ARGB pixels from an array to a line.
     *
     * @param channel       Channel index.
     * @param pixels        Image pixels.
     * @param index         Starting index in the image.
     * @param count         Pixel count to process in each line.
     * @param bytes         Output bytes storage.
     * @param byteIndex     Start index in the storage.
     * @param bitOfffset    Start offset in the source.
     */
    @Override
    public void writeRow(int channel, int[] pixels, int index, int count, byte[] bytes, int byteIndex, int bitOfffset) {
        int br = byteIndex;
        int k = index;
        // encode line
        for (int f = 0; f < count; ++f) {
            int color = pixels[k++];
            // At most 9999*255 = 2549745.
            long val32 = (2989 * ((color >> 16) & 0xFF) + 5870 * ((color >> 8) & 0xFF) + 1140 * (color & 0xFF));
            // Rounds half up to 0..255; white gives 254 remainder 9745, which rounds to 255.
            long tmp = val32 / 10000 + (val32 % 10000 >= 5000 ? 1 : 0);
            // replicate the 8-bit value into all four bytes
            val32 = (long) tmp * (256 * 65536);
            // For 0xAB: 0xAB000000 | 0x0000AB00 gives 0xAB00AB00, and the next shift fills the
            // gaps to give 0xABABABAB. A long keeps the top byte from turning the value negative.
            val32 |= val32 >> 16;
            val32 |= val32 >> 8;
            ByteConverter2.writeUInt32(val32, bytes, br);
            br += 4;

        }
    }
}
