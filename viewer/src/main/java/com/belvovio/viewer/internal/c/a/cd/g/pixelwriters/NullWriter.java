package com.belvovio.viewer.internal.c.a.cd.g.pixelwriters;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;

/// Encodes null pixels as empty data.
///
public class NullWriter implements ChannelRowWriter {

    /**
     * Does no write any data to the line.
     *
     * @param channel    Channel index.
     * @param pixels     Image pixels.
     * @param index      Starting index in the image.
     * @param count      Pixel count to process in each line.
     * @param bytes      Output bytes storage.
     * @param byteIndex  Start index in the storage.
     * @param bitOfffset Start offset in the source.
     */
    @Override
    public final void writeRow(int channel, int[] pixels, int index, int count, byte[] bytes, int byteIndex, int bitOfffset) {
        // nothing;
    }
}
