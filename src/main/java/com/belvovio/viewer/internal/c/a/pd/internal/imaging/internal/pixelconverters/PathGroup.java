/*
 * Converts rows of 16-bit four-channel samples, read in the byte order chosen at construction,
 * into packed 64-bit ARGB longs at full 16-bit precision. Each pixel is handled independently. Its
 * color is divided by alpha, rounded and clamped to 65535, while alpha passes through unchanged.
 * No state carries over between pixels or calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Input: 16-bit RGBA samples in little- or big-endian byte order.
 * Output: 64-bit ARGB with the color divided by alpha and clamped to 65535.
 * When alpha is zero, the color components are kept as read.
 */
public class PathGroup extends FloatCollection {
    private final int pixelStride;
    private final boolean littleEndian;

    public PathGroup(int bitsPerPixel, int bitmapWidth, int bitmapHeight, Rectangle2 bounds, int endianness) {
        super(bitsPerPixel, bitmapWidth, bitmapHeight, bounds.Clone());

        this.pixelStride = bitsPerPixel / 8;
        // Any value other than 0x4949 selects big-endian reading.
        this.littleEndian = endianness == 0x4949; // II - Intel = Little-endian
    }

    @Override
    protected void convertRow(Object outPixels, int[] i, ByteBuffer2 rawBuffer, int rawBufferPos, int y, int w) {
        long[] longPixels = TypeHelper.castTo(outPixels, long[].class);

        //// internal variables:
        // major steps: tone color regain, overflow reducing
        final boolean littleEndian = this.littleEndian;
        int r, g, b;
        int r1, g1, b1, a;

        for (int x = 0; x < w; x++, rawBufferPos += this.pixelStride) {
            //// chunk extract
            if (littleEndian) {
                // Little-endian: the second byte of each pair is the high one, so bytes 0x34, 0x12
                // give 0x1234.
                r = ((rawBuffer.getByte(rawBufferPos + 1) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos) & 0xFF);
                g = ((rawBuffer.getByte(rawBufferPos + 3) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 2) & 0xFF);
                b = ((rawBuffer.getByte(rawBufferPos + 5) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 4) & 0xFF);
                a = ((rawBuffer.getByte(rawBufferPos + 7) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 6) & 0xFF);
            } else {
                r = ((rawBuffer.getByte(rawBufferPos) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 1) & 0xFF);
                g = ((rawBuffer.getByte(rawBufferPos + 2) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 3) & 0xFF);
                b = ((rawBuffer.getByte(rawBufferPos + 4) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 5) & 0xFF);
                a = ((rawBuffer.getByte(rawBufferPos + 6) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 7) & 0xFF);
            }

            //// color regain
            r1 = r;
            g1 = g;
            b1 = b;

            // Example: alpha 16384 gives k ≈ 4.0, so red 8192 becomes about 32768; with alpha
            // 65535, k is 1 and the color only passes through the rounding.
            if (a != 0) {
                // compute color correction to avoid "black edge"
                float k = 65535.0f / a;

                r1 = TypeHelper.roundToInt(k * r + 0.5);
                g1 = TypeHelper.roundToInt(k * g + 0.5);
                b1 = TypeHelper.roundToInt(k * b + 0.5);
            }

            //// small overflow reducing
            if (r1 > 65535) {
                r1 = 65535;
            }
            if (g1 > 65535) {
                g1 = 65535;
            }
            if (b1 > 65535) {
                b1 = 65535;
            }

            // Each channel fills 16 bits, with alpha in bits 48 to 63; casting to long before
            // shifting keeps the upper channels.
            longPixels[i[0]++] = ((long)a << 48) | ((long)r1 << 32) | ((long)g1 << 16) | b1;
        }
    }
}
