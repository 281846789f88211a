/*
 * Makes the packer's output a running sum per channel by remembering each channel's last byte and
 * adding it to the next scaled sample.
 */
package com.belvovio.viewer.internal.imaging.raster.drawing3.internal.channels;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

public class BytePacker extends BitPacker {
    private final byte[] bytes;

    public BytePacker(int[] channelBits, double[] conversionFunctions) {
        super(channelBits, conversionFunctions);
        bytes = new byte[channelBits.length];
    }

    @Override
    public void reset() {
        for (int m = 0; m < bytes.length; m++) {
            bytes[m] = 0;
        }

        super.reset();
    }

    @Override
    protected int getSample(int index) {
        return bytes[index] & 0xff;
    }

    @Override
    protected void setSample(int index, byte value) {
        bytes[index] = value;
    }

    @Override
    public void seek(ByteBuffer2 sourceData, int sourceOffset, int x, int y) {
        // Treats x as the starting bit offset and y as a pixel count, decoding y pixels only to
        // advance the running sums and the bit offset; the caller's offset is not moved.
        packInto(null, sourceData, new int[] {sourceOffset}, x, y);
    }
}
