/*
 * Delta-decoding variant of ChannelUnpacker that keeps the last decoded sample of every channel in
 * buffer, so each newly unpacked value is added to that channel's previous one; reset clears this
 * history along with the bit-reader state.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitpack;

import com.belvovio.viewer.internal.buffer.ByteSource;

public class BufferedChannelUnpacker extends ChannelUnpacker {
    private final byte[] buffer;

    public BufferedChannelUnpacker(int[] channelBits, double[] conversionFunctions) {
        super(channelBits, conversionFunctions);

        buffer = new byte[channelBits.length];
    }

    @Override
    public void reset() {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }

        super.reset();
    }

    @Override
    protected int readSample(int channel) {
        return buffer[channel] & 0xFF;
    }

    @Override
    protected void writeSample(int channel, byte value) {
        buffer[channel] = value;
    }

    @Override
    public void seek(ByteSource data, int oldOffset, int shift, int count) {
        // Runs the unpacker over count pixels with no output array, only to carry the per-channel
        // history and bit state forward; the offset array is a fresh one, so no caller array is
        // advanced.
        unpackInto(null, data, new int[] { oldOffset }, shift, count);
    }
}
