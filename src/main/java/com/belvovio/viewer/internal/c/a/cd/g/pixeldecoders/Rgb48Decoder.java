/*
 * Converts pixels of three 16-bit channels, in either byte order, into 8-bit opaque ARGB ints by
 * scaling each channel from 0-65535 down to 0-255. No running state is kept, so each pixel depends
 * only on its own bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rgb48Decoder extends ScanlineConverterBase {
    /**
     * True only when byteOrder equals 18761; otherwise each channel is read high byte first.
     */
    private final boolean littleEndian;
    private final int pixelStride;

    public Rgb48Decoder(int bitsPerPixel, int width, int height, Rectangle2 rectangle2, int byteOrder) {
        super(bitsPerPixel, width, height, rectangle2.copy());
        this.littleEndian = byteOrder == 18761;
        this.pixelStride = bitsPerPixel / 8;
    }

    @Override
    protected void decodeRows(Object bits, int[] read, ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final int[] backBuffer = TypeHelper.cast(bits, int[].class);
        final boolean b = this.littleEndian;
        // scales a 16-bit sample down to 8 bits
        float temp = 0.0038910506F;
        for (int i = 0; i < count; i++) {
            // read three 16-bit channels in the given byte order
            int red = !b ? (((buffer.getByte(offset) & 0xff) << 8) | (buffer.getByte(offset + 1) & 0xff)) : (((buffer.getByte(offset + 1) & 0xff) << 8) | (buffer.getByte(offset) & 0xff));
            int green = !b ? (((buffer.getByte(offset + 2) & 0xff) << 8) | (buffer.getByte(offset + 3) & 0xff)) : (((buffer.getByte(offset + 3) & 0xff) << 8) | (buffer.getByte(offset + 2) & 0xff));
            int blue = !b ? (((buffer.getByte(offset + 4) & 0xff) << 8) | (buffer.getByte(offset + 5) & 0xff)) : (((buffer.getByte(offset + 5) & 0xff) << 8) | (buffer.getByte(offset + 4) & 0xff));

            // Each scaled channel plus 0.5 goes through TypeHelper.roundToInt; the clamps below
            // cap anything above 255 before packing.
            red = TypeHelper.roundToInt((red * temp) + 0.5f);
            green = TypeHelper.roundToInt((green * temp) + 0.5f);
            blue = TypeHelper.roundToInt((blue * temp) + 0.5f);

            if (red > 255) red = 255;
            if (green > 255) green = 255;
            if (blue > 255) blue = 255;

            int oneColor = (0xFF000000 | (red << 16) | (green << 8) | blue);
            backBuffer[read[0]++] = oneColor;

            // Stride is bitsPerPixel / 8; any bytes after the sixth are skipped.
            offset += this.pixelStride;
        }
    }
}
