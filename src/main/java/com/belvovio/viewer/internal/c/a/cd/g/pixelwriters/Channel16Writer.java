package com.belvovio.viewer.internal.c.a.cd.g.pixelwriters;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/// Encodes pixels as 16-bit single channel values.
///
public class Channel16Writer implements ChannelRowWriter {

    /**
     * Writes ARGB pixels from an array to a line encoder.
     *
     * @param channel          Channel index.
     * @param pixels           Image pixels.
     * @param index            Starting index in the image.
     * @param count            Pixel count to process in each line.
     * @param bytes            Output bytes storage.
     * @param byteIndex         Start index in the storage.
     * @param bitOffset        Start offset in the source.
     */
    @Override
    public void writeRow(int channel, int[] pixels, int index, int count, byte[] bytes, int byteIndex, int bitOffset) {
        // Channel 0 is red, 1 green, 2 blue and 3 alpha. Any other value writes nothing and leaves
        // bytes unchanged. Each pixel takes two bytes, in the order ByteConverter2.writeInt16
        // uses.
        int br = byteIndex;
        int k = index;

        // encode line
        if (channel == 0)
            for (int f = 0; f < count; ++f) {
                // Multiplying by 257 maps 0..255 exactly onto 0..65535 (0x80 becomes 0x8080).
                // Values above 32767 wrap to negative shorts but keep their bit pattern.
                short red16 = (short) (257.0 * ((pixels[k++] >> 16) & 0xff) + 0.5);
                ByteConverter2.writeInt16(red16, bytes, br);
                br += 2;
            }
        else if (channel == 1)
            for (int f = 0; f < count; ++f) {
                short green16 = (short) (257.0 * ((pixels[k++] >> 8) & 0xff) + 0.5);
                ByteConverter2.writeInt16(green16, bytes, br);
                br += 2;
            }
        else if (channel == 2)
            for (int f = 0; f < count; ++f) {
                short blue16 = (short) (257.0 * (pixels[k++] & 0xff) + 0.5);
                ByteConverter2.writeInt16(blue16, bytes, br);
                br += 2;
            }
        else if (channel == 3)
            for (int f = 0; f < count; ++f) {
                // The unsigned shift brings in zeros from the left; the mask alone would also
                // remove sign bits.
                short alpha16 = (short) (257.0 * ((pixels[k++] >>> 24) & 0xff) + 0.5);
                ByteConverter2.writeInt16(alpha16, bytes, br);
                br += 2;
            }
    }
}
