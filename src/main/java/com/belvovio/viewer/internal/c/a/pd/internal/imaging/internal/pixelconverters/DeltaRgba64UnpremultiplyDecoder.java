/*
 * Decodes rows of four delta-coded 16-bit channels into packed ARGB32 integers, dividing the
 * colour channels by alpha before scaling them to 8 bits. Deltas are read in the configured byte
 * order and added modulo 65536 to running sums that persist across convertRow and flushPixels
 * calls until onRowStart zeroes them; flushPixels only advances the sums. For each output pixel, a
 * non-zero alpha sum scales red, green and blue by 65535/alpha, while a zero alpha leaves them
 * unchanged. All four values are then reduced to 8 bits and capped at 255.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;

public class DeltaRgba64UnpremultiplyDecoder extends AbstractBitmapConverter {
    /**
     * Byte stride per pixel, bpc / 8; eight bytes are read for each pixel.
     */
    private final int bytesPerPixel;
    /**
     * Set only for byteOrder 0x4949 (little-endian); every other value means big-endian word
     * reads.
     */
    private final boolean littleEndian;
    /**
     * Running red, green, blue and alpha sums, each held within 0 to 65535 by masking after every
     * add.
     */
    private int channelSum0;
    private int channelSum1;
    private int channelSum2;
    private int channelSum3;

    public DeltaRgba64UnpremultiplyDecoder(int bpc, int width, int height, Rectangle2 bounds, int byteOrder) {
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
            // Each channel is a 16-bit word, with the high byte first here and second in the
            // little-endian branch.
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

            // Wrapping modulo 65536: a sum of 100 plus a delta of 65535 gives 99, which is how a
            // step of minus one is stored.
            sum0 = (sum0 + delta0) & 0xFFFF;
            sum1 = (sum1 + delta1) & 0xFFFF;
            sum2 = (sum2 + delta2) & 0xFFFF;
            sum3 = (sum3 + delta3) & 0xFFFF;

            int red;
            int green;
            int blue;
            // Unpremultiplying: with an alpha sum of 32768 and a red sum of 16384 the factor is
            // about 2.0, so red becomes about 32768, which is 128 after scaling; alpha also scales
            // to 128.
            if (sum3 != 0) {
                float alphaFactor = 65535f / (float) sum3;
                red = TypeHelper.round(alphaFactor * sum0 + 0.5);
                green = TypeHelper.round(alphaFactor * sum1 + 0.5);
                blue = TypeHelper.round(alphaFactor * sum2 + 0.5);
            } else {
                red = sum0;
                green = sum1;
                blue = sum2;
            }
            // Colours larger than alpha end above 65535 after division, so they, like the 65535
            // rounding edge, can exceed 255 and are capped below.
            red = TypeHelper.round(red * toByteScale + 0.5f);
            green = TypeHelper.round(green * toByteScale + 0.5f);
            blue = TypeHelper.round(blue * toByteScale + 0.5f);
            int alpha = TypeHelper.round(sum3 * toByteScale + 0.5f);
            if (red > 255) red = 255;
            if (green > 255) green = 255;
            if (blue > 255) blue = 255;
            if (alpha > 255) alpha = 255;
            // Alpha goes in the top byte, followed by red, green and blue; dstIndex[0] counts up
            // once per pixel.
            pixels[dstIndex[0]++] = (alpha << 24) | (red << 16) | (green << 8) | blue;
            bytePosition += bytesPerPixel;
        }

        // The sums are written back so the next call on this row resumes the delta chain.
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

        // Skipped pixels still update the sums, but get no unpremultiplication and produce no
        // output.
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
        // Clearing all four sums makes the next pixel's deltas absolute values.
        channelSum3 = 0;
        channelSum0 = 0;
        channelSum1 = 0;
        channelSum2 = 0;
    }
}
