/*
 * Unpacks bits like its parent, but each channel's output adds that channel's last output, so a
 * channel's bytes form a running sum modulo 256. For example, raw values 3, 4, 5 at factor 1 give
 * 3, 7, 12. Because this history depends on every pixel, skipping pixels has to decode them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteCollection;

/**
 * Almost identical to {@link BitChannelConverter} but the history of previous values is used for
 * calculation the current value.
 */
public class ByteBufferChannelConverter extends BitChannelConverter {
    /**
     * Last output byte of each channel, indexed like channelBits.
     */
    private final byte[] previousValues;

    public ByteBufferChannelConverter(int[] channelBits, double[] channelFunctions) {
        super(channelBits, channelFunctions);
        this.previousValues = new byte[channelBits.length];
    }

    @Override
    public void reset() {
        for (int i = 0; i < previousValues.length; i++) {
            previousValues[i] = 0;
        }

        super.reset();
    }

    @Override
    protected int getPreviousValue(int channelIndex) {
        // Read as unsigned 0..255, so a stored byte of -1 adds 255.
        return previousValues[channelIndex] & 0xFF;
    }

    @Override
    protected void setPreviousValue(int channelIndex, byte value) {
        previousValues[channelIndex] = value;
    }

    @Override
    public void updateBitOffset(ByteCollection packedData, int offset, int bitOffset, int numPixels) {
        // Decodes numPixels pixels from offset and discards them, which advances both the history
        // and the stored bit position; the caller's offset is not changed.
        unpackBits(null, packedData, new int[]{offset}, bitOffset, numPixels);
    }
}
