/*
 * Base for segments that write themselves to a JpegWriter. Its helpers create a row copier over an
 * input buffer and an encoder for one channel.
 */
package com.belvovio.viewer.internal.jpeg8;

public abstract class SegmentBase {
    public abstract void writeTo(JpegWriter writer);

    public static LineSink createBlockReader(int inputBitLength, byte[] inputBuffer, int inputOffset,
                                             ChannelBuffer channel, int inputMinX) {
        // Bytes per sample round up; for example, 12-bit samples take 2 bytes. The copy starts
        // inputMinX samples of that size into the row.
        int inputBytesPerSample = (channel.getBitDepth() + 7) / 8;

        return new StrideCopier(inputBuffer, inputOffset, inputBytesPerSample, inputMinX * inputBytesPerSample);
    }

    protected static ItemCollection3 createEncoder(JpegWriter writer, ChannelBuffer channel,
                                                   ExtensionInfo extensionInfo) {
        ItemCollection3 encoder;
        ContextModel context = BlockCoder.createContext(channel);
        BitWriter bitWriter = new BitWriter(writer);
        encoder = new ItemCollection3(context, channel, bitWriter);

        encoder.setExtensionInfo(extensionInfo);
        return encoder;
    }
}
