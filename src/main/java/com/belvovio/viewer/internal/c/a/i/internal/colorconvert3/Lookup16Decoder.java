/*
 * Reads one 16-bit index per pixel in the configured byte order and takes the color from column 0
 * of that lookup row. In wide mode each 8-bit channel of that color is widened to 16 bits and
 * written to a long[] output. Otherwise the int color is written, and a trailing alpha byte can
 * override its alpha. The table needs a row for every index the data holds, up to 65536.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class Lookup16Decoder extends PaddedRasterStream {

    private final int[][] lookup;
    private final boolean littleEndian;
    /**
     * Selects long[] output with 16-bit channels; in this mode the step is fixed at 2 bytes per
     * pixel.
     */
    private final boolean wide;

    public Lookup16Decoder(int bitsPerPixel, int rasterWidth, int rasterHeight, int[][] argbColors, Rectangle2 boundingRectangle, int byteOrder, boolean wide) {
        super(bitsPerPixel, rasterWidth, rasterHeight, boundingRectangle.copy());
        this.lookup = argbColors;
        // 18761 is 0x4949, the "II" (little-endian) byte order marker
        this.littleEndian = byteOrder == 18761;
        this.wide = wide;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 data, int offset, int actualBitPtr, int count) {
        int index = 0;
        int[][] lookup = this.lookup;
        boolean littleEndian = this.littleEndian;
        int pix;
        if (this.wide) {
            long[] argb = TypeHelper.cast(output, long[].class);
            for (int i = 0; i < count; i++) {
                if (littleEndian) {
                    index = data.getByte(offset) & 0xFF | (data.getByte(offset + 1) & 0xFF) << 8;
                } else {
                    index = (data.getByte(offset) & 0xFF) << 8 | (data.getByte(offset + 1) & 0xFF);
                }
                index &= 0xFFFF;

                pix = lookup[index & 0xFFFF][0];
                int a = pix >> 24 & 0xFF;
                int r = pix >> 16 & 0xFF;
                int g = pix >> 8 & 0xFF;
                int b = pix & 0xFF;
                // Repeating a byte in both halves widens it exactly: 0xAB becomes 0xABAB, and 0xFF
                // becomes 0xFFFF. Each term is cast to long before shifting, so the alpha and red
                // fields are not lost above bit 31.
                long pixel = (long) (a << 8 | a) << 48 | (long) (r << 8 | r) << 32 | (long) (g << 8 | g) << 16 | (b << 8 | b);
                argb[outIndex[0]++] = pixel;

                offset += 2;
            }
        } else {
            int[] argb = TypeHelper.cast(output, int[].class);
            int byteCount = getBitsPerPixel() / 8;
            // Pixels wider than two bytes carry an alpha byte as their last byte, for example at
            // offset + 2 for 24-bit pixels.
            boolean alphaIndex = byteCount > 2;
            for (int i = 0; i < count; i++) {
                if (littleEndian) {
                    index = data.getByte(offset) & 0xFF | (data.getByte(offset + 1) & 0xFF) << 8;
                } else {
                    index = (data.getByte(offset) & 0xFF) << 8 | (data.getByte(offset + 1) & 0xFF);
                }
                index &= 0xFFFF;

                pix = lookup[index & 0xFFFF][0];

                if (alphaIndex) {
                    byte a = data.getByte(offset + (byteCount - 1));
                    // Only a translucent alpha replaces the table's alpha; a value of 255 keeps
                    // the table color as stored, including its own alpha.
                    if ((a & 0xFF) < 255) {
                        pix = (a & 0xFF) << 24 | (pix >> 16 & 0xFF) << 16 | (pix >> 8 & 0xFF) << 8 | pix & 0xFF;
                    }
                }
                argb[outIndex[0]++] = pix;

                offset += byteCount;
            }
        }
    }
}
