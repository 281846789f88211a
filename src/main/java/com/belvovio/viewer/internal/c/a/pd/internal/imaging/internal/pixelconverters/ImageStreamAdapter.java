/*
 * Decodes rows of 16-bit four-channel samples, stored as per-channel differences from the previous
 * pixel, into packed 64-bit ARGB longs. The constructor fixes the byte step and the byte order.
 * convertRow reads each 16-bit word in that order, adds it to running sums that wrap at 65536,
 * divides the color sums by the alpha sum and writes one long per pixel. flushPixels advances the
 * sums without writing output. The sums stay in int fields between calls and are reset only by
 * onRowStart, so successive calls continue from one another.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Input: 16-bit RGBA samples stored as horizontal differences, in little- or big-endian byte order.
 * Output: 64-bit ARGB with the color divided by alpha and clamped to 65535.
 * When alpha is zero, the accumulated color is kept as is.
 */
public class ImageStreamAdapter extends FloatCollection {
    /**
     * Byte distance between consecutive pixels; for 64 bits per pixel it is 8, matching the eight
     * bytes read for each pixel.
     */
    private final int pixelStride;
    private final boolean littleEndian;
    private int channel0Sum;
    private int channel1Sum;
    private int channel2Sum;
    private int alphaSum;

    public ImageStreamAdapter(int bitsPerPixel, int bitmapWidth, int bitmapHeight, Rectangle2 bounds, int endianness) {
        super(bitsPerPixel, bitmapWidth, bitmapHeight, bounds.Clone());

        this.pixelStride = bitsPerPixel / 8;
        // Any value other than 0x4949 selects big-endian reading.
        this.littleEndian = (endianness == 0x4949); // II - Intel = Little-endian
    }

    @Override
    protected void convertRow(Object outPixels, int[] i, ByteBuffer2 rawBuffer, int rawBufferPos, int y, int w) {
        long[] longPixels = TypeHelper.castTo(outPixels, long[].class);

        //// internal variables:
        // major steps: difference accumulation, tone color regain, overflow reducing
        final boolean littleEndian = this.littleEndian;
        int r, g, b; // input color values
        int r1, g1, b1, a; // corrected color values and input alpha

        int channel0Sum = this.channel0Sum;
        int channel1Sum = this.channel1Sum;
        int channel2Sum = this.channel2Sum;
        int alphaSum = this.alphaSum;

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
                // Big-endian: the first byte of each pair is the high one, so bytes 0x12, 0x34
                // give 0x1234.
                r = ((rawBuffer.getByte(rawBufferPos) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 1) & 0xFF);
                g = ((rawBuffer.getByte(rawBufferPos + 2) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 3) & 0xFF);
                b = ((rawBuffer.getByte(rawBufferPos + 4) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 5) & 0xFF);
                a = ((rawBuffer.getByte(rawBufferPos + 6) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 7) & 0xFF);
            }

            //// accumulate horizontal differences
            channel0Sum = (r + channel0Sum) & 0xFFFF;
            channel1Sum = (g + channel1Sum) & 0xFFFF;
            channel2Sum = (b + channel2Sum) & 0xFFFF;
            alphaSum = (a + alphaSum) & 0xFFFF;

            // These uncorrected sums are the values written when alphaSum is 0.
            r1 = channel0Sum;
            g1 = channel1Sum;
            b1 = channel2Sum;

            // 0 <= alphaSum <= 0xFFFF
            if (alphaSum != 0) {
                // tone correction to avoid "black edge"
                float k = 0xFFFF / (float)(alphaSum);

                r1 = TypeHelper.roundToInt(k * channel0Sum + 0.5);
                g1 = TypeHelper.roundToInt(k * channel1Sum + 0.5);
                b1 = TypeHelper.roundToInt(k * channel2Sum + 0.5);

                //// small overflow reducing
                if (r1 > 0xFFFF) {
                    r1 = 0xFFFF;
                }
                if (g1 > 0xFFFF) {
                    g1 = 0xFFFF;
                }
                if (b1 > 0xFFFF) {
                    b1 = 0xFFFF;
                }
            }

            // Each channel fills 16 bits, with alpha in bits 48 to 63 followed by red, green and
            // blue; casting to long before shifting keeps the upper bits.
            longPixels[i[0]++] = ((long)alphaSum << 48) | ((long)r1 << 32) | ((long)g1 << 16) | b1;
        }

        // save running sums
        this.channel0Sum = channel0Sum;
        this.channel1Sum = channel1Sum;
        this.channel2Sum = channel2Sum;
        this.alphaSum = alphaSum;
    }

    @Override
    protected void flushPixels(ByteBuffer2 rawBuffer, int rawBufferPos, int y, int px0) {
        final boolean littleEndian = this.littleEndian;

        int channel0Sum = this.channel0Sum;
        int channel1Sum = this.channel1Sum;
        int channel2Sum = this.channel2Sum;
        int alphaSum = this.alphaSum;

        for (int x = 0; x < px0; x++, rawBufferPos += this.pixelStride) {
            //// chunk extract
            short r, g, b, a;
            if (littleEndian) {
                r = (short)(((rawBuffer.getByte(rawBufferPos + 1) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos) & 0xFF));
                g = (short)(((rawBuffer.getByte(rawBufferPos + 3) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 2) & 0xFF));
                b = (short)(((rawBuffer.getByte(rawBufferPos + 5) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 4) & 0xFF));
                a = (short)(((rawBuffer.getByte(rawBufferPos + 7) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 6) & 0xFF));
            } else {
                r = (short)(((rawBuffer.getByte(rawBufferPos) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 1) & 0xFF));
                g = (short)(((rawBuffer.getByte(rawBufferPos + 2) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 3) & 0xFF));
                b = (short)(((rawBuffer.getByte(rawBufferPos + 4) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 5) & 0xFF));
                a = (short)(((rawBuffer.getByte(rawBufferPos + 6) & 0xFF) << 8) | (rawBuffer.getByte(rawBufferPos + 7) & 0xFF));
            }

            //// accumulate horizontal differences
            channel0Sum = (r + channel0Sum) & 0xFFFF;
            channel1Sum = (g + channel1Sum) & 0xFFFF;
            channel2Sum = (b + channel2Sum) & 0xFFFF;
            alphaSum = (a + alphaSum) & 0xFFFF;
            // no pixel processing here
        }

        // save running sums
        this.channel0Sum = channel0Sum;
        this.channel1Sum = channel1Sum;
        this.channel2Sum = channel2Sum;
        this.alphaSum = alphaSum;
    }

    @Override
    protected void onRowStart() {
        // reset running sums
        this.alphaSum = 0;
        this.channel0Sum = 0;
        this.channel1Sum = 0;
        this.channel2Sum = 0;
    }
}
