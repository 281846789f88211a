/*
 * Decodes 8-bit RGB stored as differences: each pixel's red, green and blue bytes are added to
 * running sums modulo 256, and the sums are written as opaque ARGB ints. The sums persist in
 * fields across calls. skipRows advances them without output and resetState sets them to zero, so
 * the order of calls decides the colours produced.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DeltaRgb24Decoder extends ScanlineConverterBase {
    private final int pixelStride;
    /**
     * Running channel sums, kept as bytes so they wrap at 256.
     */
    private byte redSum;
    private byte greenSum;
    private byte blueSum;

    public DeltaRgb24Decoder(int bitsPerPixel, int width, int height, Rectangle2 rectangle2) {
        super(bitsPerPixel, width, height, rectangle2.copy());
        this.pixelStride = bitsPerPixel / 8;
    }

    @Override
    protected void decodeRows(Object bits, int[] read, ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final int[] backBuffer = TypeHelper.cast(bits, int[].class);

        // Loads the sums as 0-255 ints; without & 0xFF a stored byte above 127 would come back
        // negative.
        int red = this.redSum & 0xFF;
        int green = this.greenSum & 0xFF;
        int blue = this.blueSum & 0xFF;
        final int pixelStride = this.pixelStride;
        for (int i = 0; i < count; i++) {

            // Adds the delta and wraps: a sum of 250 plus a delta of 10 gives 260, which the byte
            // cast turns into 4.
            red = (byte) ((buffer.getByte(offset) & 0xFF) + red) & 0xFF;
            green = (byte) ((buffer.getByte(offset + 1) & 0xFF) + green) & 0xFF;
            blue = (byte) ((buffer.getByte(offset + 2) & 0xFF) + blue) & 0xFF;

            int temp = (0xFF000000 | (red << 16) | (green << 8) | blue);
            backBuffer[read[0]++] = temp;

            // Stride is bitsPerPixel / 8; any bytes after the third in a pixel are skipped.
            offset += pixelStride;
        }
        this.redSum = (byte) red;
        this.greenSum = (byte) green;
        this.blueSum = (byte) blue;
    }

    @Override
    protected void resetState() {
        this.redSum = 0;
        this.greenSum = 0;
        this.blueSum = 0;
    }

    @Override
    protected void skipRows(ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        int red = this.redSum & 0xFF;
        int green = this.greenSum & 0xFF;
        int blue = this.blueSum & 0xFF;
        for (int i = 0; i < count; i++) {

            // Same accumulation as decodeRows, so skipped pixels still move the sums.
            red = (byte) ((buffer.getByte(offset) & 0xFF) + red) & 0xFF;
            green = (byte) ((buffer.getByte(offset + 1) & 0xFF) + green) & 0xFF;
            blue = (byte) ((buffer.getByte(offset + 2) & 0xFF) + blue) & 0xFF;

            offset += this.pixelStride;
        }
        this.redSum = (byte) red;
        this.greenSum = (byte) green;
        this.blueSum = (byte) blue;
    }
}
