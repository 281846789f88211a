package com.belvovio.viewer.internal.c.a.cd.g.pixelwriters;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/// Encodes pixels as 32-bit single channel values.
///
public class Channel32Writer implements ChannelRowWriter {

    /**
     * Writes ARGB pixels from an array to a line.
     *
     * @param channel      Channel index.
     * @param pixels       Image pixels.
     * @param index        Starting index in the image.
     * @param count        Pixel count to process in each line.
     * @param bytes        Output bytes storage.
     * @param byteIndex    Start index in the storage.
     * @param bitOfffset   Start offset in the source.
     */
    @Override
    public void writeRow(int channel, int[] pixels, int index, int count, byte[] bytes, int byteIndex, int bitOfffset) {
        // Channel 0 is red, 1 green, 2 blue and 3 alpha. Any other value writes nothing. Each
        // pixel takes four bytes.
        int br = byteIndex;
        int k = index;

        // encode line
        if (channel == 0)
            for (int f = 0; f < count; ++f) {

                // 16843009 is 0x01010101, so the 8-bit value is copied into all four bytes: 0xAB
                // becomes 0xABABABAB. 255 gives 4294967295, which is too large for an int, so a
                // long is used.
                long red32 = (long) (16843009.0 * ((pixels[k++] >> 16) & 0xff) + 0.5);
                ByteConverter2.writeUInt32(red32, bytes, br);
                br += 4;
            }
        else if (channel == 1)
            for (int f = 0; f < count; ++f) {
                long green32 = (long) (16843009.0 * ((pixels[k++] >> 8) & 0xff) + 0.5);
                ByteConverter2.writeUInt32(green32, bytes, br);
                br += 4;
            }
        else if (channel == 2)
            for (int f = 0; f < count; ++f) {
                long blue32 = (long) (16843009.0 * (pixels[k++] & 0xff) + 0.5);
                ByteConverter2.writeUInt32( blue32, bytes, br);
                br += 4;
            }

        else if (channel == 3)
            for (int f = 0; f < count; ++f) {
                long alpha32 = (long) (16843009.0 * ((pixels[k++] >>> 24) & 0xff) + 0.5);
                ByteConverter2.writeUInt32(alpha32, bytes, br);
                br += 4;
            }
    }
}
