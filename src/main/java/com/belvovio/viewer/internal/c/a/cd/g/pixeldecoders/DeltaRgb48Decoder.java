/*
 * Decodes RGB with 16-bit channels stored as differences, in either byte order, into 8-bit opaque
 * ARGB ints. Each pixel's three 16-bit deltas are added to running sums modulo 65536, and the sums
 * are scaled down to 0-255 for output. The sums persist in fields across calls. skipRows advances
 * them without writing and resetState zeroes them, so rows must be handled in order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DeltaRgb48Decoder extends ScanlineConverterBase {
    /**
     * True only when the constructor's byteOrder equals 18761; any other value reads each channel
     * high byte first.
     */
    private final boolean littleEndian;
    private final int pixelStride;
    /**
     * Running 16-bit channel sums, kept between 0 and 65535 by masking.
     */
    private int redSum;
    private int greenSum;
    private int blueSum;

    public DeltaRgb48Decoder(int bitsPerPixel, int width, int height, Rectangle2 rectangle2, int byteOrder) {
        super(bitsPerPixel, width, height, rectangle2.copy());
        this.pixelStride = bitsPerPixel / 8;
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void decodeRows(Object bits, int[] read, ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final int[] backBuffer = TypeHelper.cast(bits, int[].class);
        int red = this.redSum;
        int green = this.greenSum;
        int blue = this.blueSum;
        final int pixelStride = this.pixelStride;
        final boolean b = this.littleEndian;

        // scales a 16-bit sample down to 8 bits
        float temp = 0.0038910506F;

        for (int i = 0; i < count; i++) {
            // read three 16-bit channels in the given byte order
            int value1 = !b ? (((buffer.getByte(offset) & 0xff) << 8) | (buffer.getByte(offset + 1) & 0xff)) : (((buffer.getByte(offset + 1) & 0xff) << 8) | (buffer.getByte(offset) & 0xff));
            int value2 = !b ? (((buffer.getByte(offset + 2) & 0xff) << 8) | (buffer.getByte(offset + 3) & 0xff)) : (((buffer.getByte(offset + 3) & 0xff) << 8) | (buffer.getByte(offset + 2) & 0xff));
            int value3 = !b ? (((buffer.getByte(offset + 4) & 0xff) << 8) | (buffer.getByte(offset + 5) & 0xff)) : (((buffer.getByte(offset + 5) & 0xff) << 8) | (buffer.getByte(offset + 4) & 0xff));

            // Wraps modulo 65536: a sum of 65530 plus a delta of 10 gives 4.
            red = (((red + value1) & 0x0000FFFF));
            green = (((green + value2) & 0x0000FFFF));
            blue = (((blue + value3) & 0x0000FFFF));

            // The scaled sum plus 0.5 goes through TypeHelper.roundToInt, and the clamp below caps
            // any result above 255.
            int red2 = TypeHelper.roundToInt((red * temp) + 0.5f);
            int green2 = TypeHelper.roundToInt((green * temp) + 0.5f);
            int blue2 = TypeHelper.roundToInt((blue * temp) + 0.5f);

            if (red2 > 255) red2 = 255;
            if (green2 > 255) green2 = 255;
            if (blue2 > 255) blue2 = 255;

            // Only the scaled values reach the output; the full 16-bit sums stay in the locals.
            int oneColor = (0xFF000000 | (red2 << 16) | (green2 << 8) | blue2);
            backBuffer[read[0]++] = oneColor;

            offset += pixelStride;
        }
        // Stores the unscaled sums so the next call continues from exact values, not from the
        // rounded 8-bit output.
        this.redSum = red;
        this.greenSum = green;
        this.blueSum = blue;
    }

    @Override
    protected void resetState() {
        // Zeroes the sums so deltas start again from black.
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

            // Same accumulation as decodeRows, without scaling or writing.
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
