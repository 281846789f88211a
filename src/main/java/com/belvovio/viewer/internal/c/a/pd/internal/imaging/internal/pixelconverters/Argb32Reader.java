/*
 * Repacks 4-byte pixels stored as R, G, B, A into 32-bit ARGB ints, copying alpha as it is without
 * unpremultiplying the colours.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * ARGB32 reader which does not check alpha to correct colors
 */
public class Argb32Reader extends AbstractBitmapConverter {

    /**
     * bitsPerPixel / 8. Only the first four bytes of each pixel are read, so a wider stride skips
     * the rest.
     */
    protected final int stride;

    public Argb32Reader(int bitsPerPixel, int width, int height, Rectangle2 fullFrame) {
        super(bitsPerPixel, width, height, fullFrame.Clone());
        this.stride = bitsPerPixel / 8;
    }

    @Override
    protected void convertRow(Object row, final int[] currentDestInd, ByteBuffer2 buffer, int bufferIndex,
            int bufferOffset, int rowPixels) {
        final int[] intRow = TypeHelper.cast(row, int[].class);

        for (int x = 0; x < rowPixels; x++) {
            // Byte 3 becomes alpha in the top 8 bits, and bytes 0, 1 and 2 become red, green and
            // blue; bytes 0x10, 0x20, 0x30, 0x80 give 0x80102030.
            int pixel = (buffer.getByte(bufferIndex + 3) & 0xff) << 24 | (buffer.getByte(bufferIndex) & 0xff) << 16
                    | (buffer.getByte(bufferIndex + 1) & 0xff) << 8 | (buffer.getByte(bufferIndex + 2) & 0xff);
            intRow[currentDestInd[0]++] = pixel;
            bufferIndex += this.stride;
        }
    }
}
