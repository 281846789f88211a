package com.belvovio.viewer.internal.c.a.cd.g.pixelwriters;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.pixels.LabPixelConverter;

/// Encodes pixels as 8-bit single channel values.
///
public class ChannelWriter implements ChannelRowWriter {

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
    public final void writeRow(int channel, int[] pixels, int index, int count, byte[] bytes, int byteIndex, int bitOfffset) {
        int br = byteIndex;
        int k = index;

        // channel becomes a bit shift taken from the lookup table. It must be a valid index into
        // that table, or an ArrayIndexOutOfBoundsException is thrown.
        channel = LabPixelConverter.channelShiftOrder[channel];
        // encode line
        for (int f = 0; f < count; ++f) {
            int color = pixels[k++];
            // The 0xFF mask discards any sign bits brought in by the signed shift.
            bytes[br++] = (byte) ((color >> channel) & 0xFF);
        }
    }
}
