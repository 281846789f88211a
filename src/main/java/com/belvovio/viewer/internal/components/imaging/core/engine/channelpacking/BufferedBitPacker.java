package com.belvovio.viewer.internal.components.imaging.core.engine.channelpacking;

import com.belvovio.viewer.internal.components.imaging.core.engine.rawdata.RawDataAccessor;

/**
 Buffered class based on class {BitChannelPacker}.
 Class packs row of pixels.
 */
public class BufferedBitPacker extends BitChannelPacker {
    // buffer storing result after packing
    private final byte[] valueBuffer;

    /**
     Creates a new instance of {BufferedBitPacker}

     @param channelBits               The array of channels' bits depths.
     @param channelConversionFunction The array of channels' conversion functions.
     */
    public BufferedBitPacker(int[] channelBits, double[] channelConversionFunction) {
        // One stored byte per channel holds the last decoded value, which is added to the next
        // one.
        super(channelBits, channelConversionFunction);
        this.valueBuffer = new byte[channelBits.length];
    }

    @Override
    public void reset() {
        // Clearing the stored values makes the next pixel decode with no predecessor.
        for (int i = 0; i < this.valueBuffer.length; i++)
            this.valueBuffer[i] = (byte) 0x00;
        super.reset();
    }

    @Override
    protected int getPreviousValue(int channel) {
        // Masked to 0..255 so the stored byte adds as unsigned.
        return this.valueBuffer[channel] & 0xFF;
    }

    @Override
    protected void setPreviousValue(int channel, byte rgb) {
        this.valueBuffer[channel] = rgb;
    }

    @Override
    public void skip(RawDataAccessor src, int sourceOffset, int bitOffset, int pixelCount) {
        // update internal state. We don't need to return data.
        int[] data = new int[1];
        data[0] = sourceOffset;
        // Decodes and discards pixelCount pixels so the running per-channel values stay correct;
        // the null output skips all writes.
        unpack(null, src, data, bitOffset, pixelCount);
        int newOffset = data[0];
    }
}
