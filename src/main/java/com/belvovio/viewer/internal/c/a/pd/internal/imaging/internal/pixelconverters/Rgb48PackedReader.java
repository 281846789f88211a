/*
 * Reads 48-bit RGB with 16-bit samples in either byte order, and packs each pixel into one long of
 * the row at full precision and fully opaque.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class Rgb48PackedReader extends AbstractBitmapConverter {

    private final boolean littleEndian;
    private final int stride;

    public Rgb48PackedReader(int bitsPerPixel, int width, int height, Rectangle2 fullFrame, int byteOrder) {
        super(bitsPerPixel, width, height, fullFrame.Clone());
        this.stride = bitsPerPixel / 8;
        // True only when byteOrder equals 18761; otherwise samples are read high byte first.
        this.littleEndian = byteOrder == 18761;
    }

    /**
     * The row must be a long[]. Each pixel takes bitsPerPixel / 8 source bytes and one destination
     * entry, and the cursor in currentDestInd is advanced per pixel.
     */
    @Override
    protected void convertRow(Object row, final int[] currentDestInd, ByteBuffer2 buffer, int bufferIndex,
            int bufferOffset, int rowPixels) {
        final long[] intRow = TypeHelper.cast(row, long[].class);
        final boolean littleEndian = this.littleEndian;
        for (int x = 0; x < rowPixels; x++) {
            // r, g and b each end up within 0 to 0xFFFF, so the packed fields never overlap and
            // the additions below act as or-ing: R 0x0001, G 0x0002 and B 0x0003 give
            // 0xFFFF000100020003.
            int r, g, b;
            if (littleEndian) {
                // Low byte first: bytes 0xCD, 0xAB give 0xABCD.
                r = ((buffer.getByte(bufferIndex + 1) & 0xff) << 8) | (buffer.getByte(bufferIndex) & 0xff);
                g = ((buffer.getByte(bufferIndex + 3) & 0xff) << 8) | (buffer.getByte(bufferIndex + 2) & 0xff);
                b = ((buffer.getByte(bufferIndex + 5) & 0xff) << 8) | (buffer.getByte(bufferIndex + 4) & 0xff);
            } else {
                r = ((buffer.getByte(bufferIndex) & 0xff) << 8) | (buffer.getByte(bufferIndex + 1) & 0xff);
                g = ((buffer.getByte(bufferIndex + 2) & 0xff) << 8) | (buffer.getByte(bufferIndex + 3) & 0xff);
                b = ((buffer.getByte(bufferIndex + 4) & 0xff) << 8) | (buffer.getByte(bufferIndex + 5) & 0xff);
            }
            // opaque 16 bit alpha in the top bits, then 16 bit R, G and B
            intRow[currentDestInd[0]++] = ((0xffffL) << 48) + ((long) r << 32) + ((long) g << 16) + b;
            bufferIndex += this.stride;
        }
    }
}
