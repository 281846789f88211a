package com.belvovio.viewer.internal.c.a.cd.g.pixelwriters;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/// Encodes pixels as 16-bit grayscale values values
///
public class Gray16Writer implements ChannelRowWriter {

    /**
     * Writes ARGB pixels from an array to a line.
     *
     * @param channel           Channel index.
     * @param pixels            Image pixels.
     * @param index             Starting index in the image.
     * @param count             Pixel count to process in each line.
     * @param bytes             Output bytes storage.
     * @param byteIndex         Start index in the storage.
     * @param bitOffset        Start offset in the source.
     */
    @Override
    public void writeRow(int channel, int[] pixels, int index, int count, byte[] bytes, int byteIndex, int bitOffset) {
        int br = byteIndex;
        int k = index;

        // encode line
        for (int f = 0; f < count; ++f) {
            int color = pixels[k++];
            // The weights sum to 9999, and multiplying by 257 stretches 0..255 to 0..65535. The
            // largest sum, 9999*255*257 = 655284465, still fits in an int.
            int val16 = (2989 * ((color >> 16) & 0xFF) + 5870 * ((color >> 8) & 0xFF) + 1140 * (color & 0xFF)) * 257;
            // Rounds half up; white gives 655284465 / 10000 = 65528.
            int tmp = val16 / 10000 + (val16 % 10000 >= 5000 ? 1 : 0);

            // The short cast keeps the low 16 bits, so values above 32767 read back negative but
            // keep the same bit pattern.
            val16 = (short) tmp;
            ByteConverter2.writeInt16((short) val16, bytes, br);
            br += 2;

        }
    }
}
