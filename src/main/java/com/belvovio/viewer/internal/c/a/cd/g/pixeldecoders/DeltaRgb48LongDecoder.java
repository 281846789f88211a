/*
 * Decodes RGB with 16-bit channels stored as differences, in either byte order, keeping full
 * precision. Each pixel's three deltas are added to running sums modulo 65536, and the sums are
 * packed into a long with 16 bits each for alpha, red, green and blue. The sums persist in fields
 * across calls. skipRows advances them without output and resetState zeroes them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DeltaRgb48LongDecoder extends ScanlineConverterBase {
    /**
     * True only when byteOrder equals 18761; otherwise each channel is read high byte first.
     */
    private final boolean littleEndian;
    private final int pixelStride;
    /**
     * Running 16-bit channel sums, always within 0-65535.
     */
    private int redSum;
    private int greenSum;
    private int blueSum;

    public DeltaRgb48LongDecoder(int bitsPerPixel, int width, int height, Rectangle2 rectangle2, int byteOrder) {
        super(bitsPerPixel, width, height, rectangle2.copy());
        this.pixelStride = bitsPerPixel / 8;
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void decodeRows(Object bits, int[] read, ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        // bits must be a long array here, unlike the int arrays of the 8-bit outputs.
        final long[] backBuffer = TypeHelper.cast(bits, long[].class);
        int red = this.redSum;
        int green = this.greenSum;
        int blue = this.blueSum;
        final int pixelStride = this.pixelStride;
        final boolean b = this.littleEndian;
        for (int i = 0; i < count; i++) {
            // read three 16-bit channels in the given byte order
            int value1 = !b ? (((buffer.getByte(offset) & 0xff) << 8) | (buffer.getByte(offset + 1) & 0xff)) : (((buffer.getByte(offset + 1) & 0xff) << 8) | (buffer.getByte(offset) & 0xff));
            int value2 = !b ? (((buffer.getByte(offset + 2) & 0xff) << 8) | (buffer.getByte(offset + 3) & 0xff)) : (((buffer.getByte(offset + 3) & 0xff) << 8) | (buffer.getByte(offset + 2) & 0xff));
            int value3 = !b ? (((buffer.getByte(offset + 4) & 0xff) << 8) | (buffer.getByte(offset + 5) & 0xff)) : (((buffer.getByte(offset + 5) & 0xff) << 8) | (buffer.getByte(offset + 4) & 0xff));

            // Wraps each sum to 16 bits: 65535 plus 1 gives 0.
            red = (((red + value1) & 0x0000FFFF));
            green = (((green + value2) & 0x0000FFFF));
            blue = (((blue + value3) & 0x0000FFFF));

            // Alpha 0xFFFF fills bits 48-63, then red, green and blue; red 0x1234, green 0x5678
            // and blue 0x9ABC give 0xFFFF123456789ABC. The long casts keep the shifts from
            // overflowing int, and since the sums are never negative, widening blue adds no sign
            // bits.
            long oneColor = (0xFFFF000000000000L | ((long) red << 32) | ((long) green << 16) | blue);
            backBuffer[read[0]++] = oneColor;

            offset += pixelStride;
        }
        // Saves the sums so the next call continues the running totals.
        this.redSum = red;
        this.greenSum = green;
        this.blueSum = blue;
    }

    @Override
    protected void resetState() {
        this.redSum = 0;
        this.greenSum = 0;
        this.blueSum = 0;
    }

    @Override
    protected void skipRows(ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final boolean b = this.littleEndian;
        int redSum = this.redSum;
        int greenSum = this.greenSum;
        int blueSum = this.blueSum;
        final int pixelStride = this.pixelStride;
        for (int i = 0; i < count; i++) {

            // read three 16-bit channels in the given byte order
            int value1 = !b ? (((buffer.getByte(offset) & 0xff) << 8) | (buffer.getByte(offset + 1) & 0xff)) : (((buffer.getByte(offset + 1) & 0xff) << 8) | (buffer.getByte(offset) & 0xff));
            int value2 = !b ? (((buffer.getByte(offset + 2) & 0xff) << 8) | (buffer.getByte(offset + 3) & 0xff)) : (((buffer.getByte(offset + 3) & 0xff) << 8) | (buffer.getByte(offset + 2) & 0xff));
            int value3 = !b ? (((buffer.getByte(offset + 4) & 0xff) << 8) | (buffer.getByte(offset + 5) & 0xff)) : (((buffer.getByte(offset + 5) & 0xff) << 8) | (buffer.getByte(offset + 4) & 0xff));

            // Same accumulation as decodeRows, so skipped pixels still move the sums.
            redSum = (((redSum + value1) & 0x0000FFFF));
            greenSum = (((greenSum + value2) & 0x0000FFFF));
            blueSum = (((blueSum + value3) & 0x0000FFFF));

            offset += pixelStride;
        }
        this.redSum = redSum;
        this.greenSum = greenSum;
        this.blueSum = blueSum;
    }
}
