/*
 * Decodes rows of four 16-bit channels stored as horizontal differences into packed ARGB32
 * integers. Each pixel's four words are read in the byte order chosen at construction, added
 * modulo 65536 to running per-channel sums, and each sum is scaled down to 8 bits. The sums live
 * in fields, so they carry over between convertRow and flushPixels calls; flushPixels advances
 * them without output, and onRowStart zeroes them. Source channel order is red, green, blue,
 * alpha, while the output puts alpha in the top byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;

/**
 * Converts delta-encoded RGBA64 pixels to packed ARGB32 integers.
 */
public class DeltaRgba64Argb32Decoder extends AbstractBitmapConverter {

    /**
     * Source stride in bytes, bpc / 8; each pixel reads eight bytes, so a bpc of 64 makes pixels
     * contiguous.
     */
    private final int bytesPerPixel;
    /**
     * True only when byteOrder is 0x4949, the TIFF little-endian marker; every other value is read
     * as big-endian.
     */
    private final boolean littleEndian;
    /**
     * Running sums for red, green, blue and alpha, each kept within 0 to 65535 by the & 0xFFFF
     * after every add.
     */
    private int channelSum0;
    private int channelSum1;
    private int channelSum2;
    private int channelSum3;

    public DeltaRgba64Argb32Decoder(int bpc, int width, int height, Rectangle2 bounds, int byteOrder) {
        super(bpc, width, height, bounds.Clone());
        bytesPerPixel = bpc / 8;
        littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void convertRow(Object dst, int[] dstIndex, ByteBuffer2 src, int bytePosition, int y, int pixelsCount) {
        int[] pixels = TypeHelper.cast(dst, int[].class);
        int sum0 = channelSum0;
        int sum1 = channelSum1;
        int sum2 = channelSum2;
        int sum3 = channelSum3;
        boolean bigEndian = !littleEndian;
        // 255 / 65535
        float toByteScale = 0.0038910506F;

        for (int i = 0; i < pixelsCount; i++) {
            int delta0;
            int delta1;
            int delta2;
            int delta3;
            if (bigEndian) {
                // Big-endian: the first byte of each pair is the high half, so bytes 0x12 0x34
                // give 0x1234.
                delta0 = ((src.get(bytePosition) & 0xFF) << 8) | (src.get(bytePosition + 1) & 0xFF);
                delta1 = ((src.get(bytePosition + 2) & 0xFF) << 8) | (src.get(bytePosition + 3) & 0xFF);
                delta2 = ((src.get(bytePosition + 4) & 0xFF) << 8) | (src.get(bytePosition + 5) & 0xFF);
                delta3 = ((src.get(bytePosition + 6) & 0xFF) << 8) | (src.get(bytePosition + 7) & 0xFF);
            } else {
                // Little-endian: the second byte of each pair is the high half, so bytes 0x34 0x12
                // also give 0x1234.
                delta0 = ((src.get(bytePosition + 1) & 0xFF) << 8) | (src.get(bytePosition) & 0xFF);
                delta1 = ((src.get(bytePosition + 3) & 0xFF) << 8) | (src.get(bytePosition + 2) & 0xFF);
                delta2 = ((src.get(bytePosition + 5) & 0xFF) << 8) | (src.get(bytePosition + 4) & 0xFF);
                delta3 = ((src.get(bytePosition + 7) & 0xFF) << 8) | (src.get(bytePosition + 6) & 0xFF);
            }

            // Masking wraps the sum modulo 65536; for example 65000 plus 1000 gives 66000, stored
            // as 464.
            sum0 = (sum0 + delta0) & 0xFFFF;
            sum1 = (sum1 + delta1) & 0xFFFF;
            sum2 = (sum2 + delta2) & 0xFFFF;
            sum3 = (sum3 + delta3) & 0xFFFF;

            // Scaling by 255/65535 and adding 0.5 maps 32768 to about 128.0, giving 128; the top
            // value 65535 becomes 255.5, which may round past 255, so each channel is capped
            // below. Sums are never negative, so no lower clamp is needed.
            int red = TypeHelper.round(sum0 * toByteScale + 0.5f);
            int green = TypeHelper.round(sum1 * toByteScale + 0.5f);
            int blue = TypeHelper.round(sum2 * toByteScale + 0.5f);
            int alpha = TypeHelper.round(sum3 * toByteScale + 0.5f);
            if (red > 255) red = 255;
            if (green > 255) green = 255;
            if (blue > 255) blue = 255;
            if (alpha > 255) alpha = 255;
            // Alpha lands in bits 24 to 31, followed by red, green and blue; dstIndex[0] advances
            // once per written pixel.
            pixels[dstIndex[0]++] = (alpha << 24) | (red << 16) | (green << 8) | blue;
            bytePosition += bytesPerPixel;
        }

        // Writing the sums back lets a later call on the same row continue from this pixel.
        channelSum0 = sum0;
        channelSum1 = sum1;
        channelSum2 = sum2;
        channelSum3 = sum3;
    }

    @Override
    protected void flushPixels(ByteBuffer2 src, int bytePosition, int y, int pixelsCount) {
        boolean bigEndian = !littleEndian;
        int sum0 = channelSum0;
        int sum1 = channelSum1;
        int sum2 = channelSum2;
        int sum3 = channelSum3;

        // Same byte reading and modular summing as convertRow, but nothing is written; only the
        // sums move forward.
        for (int i = 0; i < pixelsCount; i++) {
            int delta0;
            int delta1;
            int delta2;
            int delta3;
            if (bigEndian) {
                delta0 = ((src.get(bytePosition) & 0xFF) << 8) | (src.get(bytePosition + 1) & 0xFF);
                delta1 = ((src.get(bytePosition + 2) & 0xFF) << 8) | (src.get(bytePosition + 3) & 0xFF);
                delta2 = ((src.get(bytePosition + 4) & 0xFF) << 8) | (src.get(bytePosition + 5) & 0xFF);
                delta3 = ((src.get(bytePosition + 6) & 0xFF) << 8) | (src.get(bytePosition + 7) & 0xFF);
            } else {
                delta0 = ((src.get(bytePosition + 1) & 0xFF) << 8) | (src.get(bytePosition) & 0xFF);
                delta1 = ((src.get(bytePosition + 3) & 0xFF) << 8) | (src.get(bytePosition + 2) & 0xFF);
                delta2 = ((src.get(bytePosition + 5) & 0xFF) << 8) | (src.get(bytePosition + 4) & 0xFF);
                delta3 = ((src.get(bytePosition + 7) & 0xFF) << 8) | (src.get(bytePosition + 6) & 0xFF);
            }

            sum0 = (sum0 + delta0) & 0xFFFF;
            sum1 = (sum1 + delta1) & 0xFFFF;
            sum2 = (sum2 + delta2) & 0xFFFF;
            sum3 = (sum3 + delta3) & 0xFFFF;
            bytePosition += bytesPerPixel;
        }

        channelSum0 = sum0;
        channelSum1 = sum1;
        channelSum2 = sum2;
        channelSum3 = sum3;
    }

    @Override
    protected void onRowStart() {
        // Zeroing all four sums makes the next pixel's deltas absolute values.
        channelSum3 = 0;
        channelSum0 = 0;
        channelSum1 = 0;
        channelSum2 = 0;
    }
}
