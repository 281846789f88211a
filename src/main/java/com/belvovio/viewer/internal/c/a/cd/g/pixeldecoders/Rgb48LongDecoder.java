/*
 * Copies three 16-bit channels per pixel, in either byte order, unscaled into a long back buffer
 * with 16 bits each of alpha, red, green and blue, alpha always 0xFFFF. No running state is kept
 * between calls.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rgb48LongDecoder extends ScanlineConverterBase {
    /**
     * True only when byteOrder equals 18761; otherwise each channel is read high byte first.
     */
    private final boolean littleEndian;
    private final int pixelStride;

    public Rgb48LongDecoder(int bitsPerPixel, int width, int height, Rectangle2 rectangle2, int byteOrder) {
        super(bitsPerPixel, width, height, rectangle2.copy());
        this.pixelStride = bitsPerPixel / 8;
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void decodeRows(Object bits, int[] read, ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final long[] backBuffer = TypeHelper.cast(bits, long[].class);

        final boolean b = this.littleEndian;
        for (int i = 0; i < count; i++) {
            // read three 16-bit channels in the given byte order
            long red = !b ? (((buffer.getByte(offset) & 0xff) << 8) | (buffer.getByte(offset + 1) & 0xff)) : (((buffer.getByte(offset + 1) & 0xff) << 8) | (buffer.getByte(offset) & 0xff));
            long green = !b ? (((buffer.getByte(offset + 2) & 0xff) << 8) | (buffer.getByte(offset + 3) & 0xff)) : (((buffer.getByte(offset + 3) & 0xff) << 8) | (buffer.getByte(offset + 2) & 0xff));
            long blue = !b ? (((buffer.getByte(offset + 4) & 0xff) << 8) | (buffer.getByte(offset + 5) & 0xff)) : (((buffer.getByte(offset + 5) & 0xff) << 8) | (buffer.getByte(offset + 4) & 0xff));

            // Red 0x1234, green 0x5678 and blue 0x9ABC give 0xFFFF123456789ABC.
            long oneColor = (0xFFFF000000000000L | (red << 32) | (green << 16) | blue);
            backBuffer[read[0]++] = oneColor;

            offset += this.pixelStride;
        }
    }
}
