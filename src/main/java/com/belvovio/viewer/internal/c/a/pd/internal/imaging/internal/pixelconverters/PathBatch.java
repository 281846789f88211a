/*
 * Converts rows of 16-bit four-channel samples, read in the byte order chosen at construction,
 * into packed 32-bit ARGB ints. Each pixel is decoded independently. Its color is divided by alpha
 * at 16-bit precision, then every channel, alpha included, is scaled to 0..255 and clamped. No
 * state carries over between pixels or calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Input: 16-bit RGBA samples in little- or big-endian byte order.
 * Output: 32-bit ARGB with the color divided by alpha, scaled to 8 bits and clamped to 255.
 * When alpha is zero, the color components are only scaled.
 */
public class PathBatch extends FloatCollection {
    private final int pixelStride;
    private final boolean littleEndian;

    public PathBatch(int bitsPerPixel, int bitmapWidth, int bitmapHeight, Rectangle2 bounds, int endianness) {
        super(bitsPerPixel, bitmapWidth, bitmapHeight, bounds.Clone());

        // Any value other than 0x4949 selects big-endian reading; pixelStride is the byte step
        // between pixels, for example 8 at 64 bits per pixel.
        this.littleEndian = (endianness == 0x4949); // II - Intel = Little-endian
        this.pixelStride = bitsPerPixel / 8;
    }

    @Override
    protected void convertRow(Object outPixels, int[] i, ByteBuffer2 rawBuffer, int rawBufferPos, int y, int w) {
        int[] intPixels = TypeHelper.castTo(outPixels, int[].class);

        //// internal variables:
        // major steps: tone color regain, 16->8 bpc, overflow reducing
        final boolean littleEndian = this.littleEndian;
        int r, g, b;
        int r1, g1, b1, a;

        // Factor that maps the 16-bit range 0..65535 onto 0..255.
        final float k = 255.0f / 65535.0f;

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

            // With zero alpha, the raw 16-bit color goes straight to the 8-bit scaling.
            if (a != 0) {
                // compute color correction to avoid "black edge"
                float k16bpc = 65535.0f / a;

                r1 = TypeHelper.roundToInt(k16bpc * r + 0.5);
                g1 = TypeHelper.roundToInt(k16bpc * g + 0.5);
                b1 = TypeHelper.roundToInt(k16bpc * b + 0.5);
            }

            //// strip 16->8 bpc
            r1 = TypeHelper.roundToInt(r1 * k + 0.5f);
            g1 = TypeHelper.roundToInt(g1 * k + 0.5f);
            b1 = TypeHelper.roundToInt(b1 * k + 0.5f);
            a = TypeHelper.roundToInt(a * k + 0.5f);

            //// small overflow reducing
            if (a > 255) {
                a = 255;
            }

            if (r1 > 255) {
                r1 = 255;
            }
            if (g1 > 255) {
                g1 = 255;
            }
            if (b1 > 255) {
                b1 = 255;
            }

            // Every channel is at most 255 here, so each one fills exactly its own byte of the
            // int.
            intPixels[i[0]++] = (a << 24) | (r1 << 16) | (g1 << 8) | b1;
        }
    }
}
