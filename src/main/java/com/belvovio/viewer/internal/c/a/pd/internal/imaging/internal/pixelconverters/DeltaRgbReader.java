/*
 * Decodes 8-bit RGB where each byte is the difference from the previous pixel's channel, adding
 * modulo 256 and writing opaque 32-bit ARGB. The previous values are kept in fields, so convertRow
 * and flushPixels continue from wherever the last call stopped. onRowStart zeroes them, and
 * flushPixels advances them without writing output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class DeltaRgbReader extends AbstractBitmapConverter {

    private final int stride;
    // the running channel values
    private byte prevR;
    private byte prevG;
    private byte prevB;

    public DeltaRgbReader(int bitsPerPixel, int width, int height, Rectangle2 fullFrame) {
        super(bitsPerPixel, width, height, fullFrame.Clone());
        // Only the first three bytes of each pixel are read, so for a 32-bit pixel the fourth byte
        // is skipped.
        this.stride = bitsPerPixel / 8;
    }

    @Override
    protected void convertRow(Object row, final int[] currentDestInd, ByteBuffer2 buffer, int bufferIndex,
            int bufferOffset, int rowPixels) {
        final int[] intRow = TypeHelper.cast(row, int[].class);
        int r = prevR & 0xff;
        int g = prevG & 0xff;
        int b = prevB & 0xff;

        final int stride = this.stride;

        for (int x = 0; x < rowPixels; x++) {
            // For example a previous red of 250 and a delta of 10 give 260, and masking keeps 4.
            r = ((buffer.getByte(bufferIndex) & 0xff) + r) & 0xff;
            g = ((buffer.getByte(bufferIndex + 1) & 0xff) + g) & 0xff;
            b = ((buffer.getByte(bufferIndex + 2) & 0xff) + b) & 0xff;
            intRow[currentDestInd[0]++] = 255 << 24 | r << 16 | g << 8 | b;
            bufferIndex += stride;
        }

        // Stored so the next call resumes from the last pixel of this one.
        this.prevR = (byte) r;
        this.prevG = (byte) g;
        this.prevB = (byte) b;
    }

    @Override
    protected void flushPixels(ByteBuffer2 buffer, int bufferIndex, int bufferOffset, int rowPixels) {
        int r = prevR & 0xff;
        int g = prevG & 0xff;
        int b = prevB & 0xff;

        for (int x = 0; x < rowPixels; x++) {

            r = ((buffer.getByte(bufferIndex) & 0xff) + r) & 0xff;
            g = ((buffer.getByte(bufferIndex + 1) & 0xff) + g) & 0xff;
            b = ((buffer.getByte(bufferIndex + 2) & 0xff) + b) & 0xff;
            bufferIndex += stride;
        }
        this.prevR = (byte) r;
        this.prevG = (byte) g;
        this.prevB = (byte) b;
    }

    @Override
    protected void onRowStart() {
        // reset channel values
        prevR = 0;
        prevG = 0;
        prevB = 0;
    }
}
