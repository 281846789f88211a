package com.belvovio.viewer.internal.c.a.cd.g.pixelwriters;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;

/// Encodes pixels as 8-bit single channel values.
///
public class Channel8Writer implements ChannelRowWriter {

    /**
     * Writes ARGB pixels from an array to a line.
     *
     * @param channel          Channel index.
     * @param pixels           Image pixels.
     * @param index            Starting index in the image.
     * @param count            Pixel count to process in each line.
     * @param bytes            Output bytes storage.
     * @param byteIndex        Start index in the storage.
     * @param bitOffset        Start offset in the source.
     */
    @Override
    public void writeRow(int channel, int[] pixels, int index, int count, byte[] bytes, int byteIndex, int bitOffset) {
        // Channel 0 takes bits 16..23 (red), 1 bits 8..15, 2 bits 0..7 and 3 bits 24..31. Any
        // other value writes nothing. This writer uses no shift table, and bitOffset is ignored.
        int br = byteIndex;
        int k = index;

        // encode line
        if (channel == 0)
            for (int f = 0; f < count; ++f)
                bytes[br++] = (byte) ((pixels[k++] >> 16) & 0xff);
        else if (channel == 1)
            for (int f = 0; f < count; ++f)
                bytes[br++] = (byte) ((pixels[k++] >> 8) & 0xff);
        else if (channel == 2)
            for (int f = 0; f < count; ++f)
                bytes[br++] = (byte) (pixels[k++] & 0xff);
        else if (channel == 3)
            for (int f = 0; f < count; ++f)
                bytes[br++] = (byte) ((pixels[k++] >>> 24) & 0xff);
    }
}
