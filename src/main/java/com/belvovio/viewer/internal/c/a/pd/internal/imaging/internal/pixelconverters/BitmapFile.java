/*
 * Turns rows of 8-bit four-channel samples, each stored as the byte-wise difference from the
 * previous pixel, into packed 32-bit ARGB ints. convertRow adds each difference to running
 * per-channel sums that wrap at 256, divides the color sums by the alpha sum and writes one int
 * per pixel. flushPixels advances the same sums without writing output. The sums live in byte
 * fields between calls, so each call continues where the last one stopped, and only onRowStart
 * zeroes them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Input: 8-bit RGBA samples stored as horizontal differences.
 * Output: 32-bit ARGB with the color divided by alpha and clamped to 255.
 * Default (when alpha is zero) color: black.
 */
public class BitmapFile extends FontSource2 {
    /**
     * The four running sums are kept as bytes; each method widens them with & 0xFF to 0..255
     * before use and narrows them back on exit.
     */
    private byte channel0Sum;
    private byte channel1Sum;
    private byte channel2Sum;
    private byte alphaSum;

    public BitmapFile(int bitsPerPixel, int bitmapWidth, int bitmapHeight, Rectangle2 bounds) {
        super(bitsPerPixel, bitmapWidth, bitmapHeight, bounds.Clone());
    }

    @Override
    protected void convertRow(Object outPixels, int[] i, ByteBuffer2 rawBuffer, int rawBufferPos, int y, int w) {
        int[] intPixels = TypeHelper.castTo(outPixels, int[].class);

        //// internal variables:
        // major steps: difference accumulation, tone color regain
        int r, g, b;
        int r1, g1, b1, a;

        int channel0Sum = (int)this.channel0Sum & 0xFF;
        int channel1Sum = (int)this.channel1Sum & 0xFF;
        int channel2Sum = (int)this.channel2Sum & 0xFF;
        int alphaSum = (int)this.alphaSum & 0xFF;

        // pixelStride from the base class is the byte step between pixels; only the first four
        // bytes of each pixel are read.
        for (int x = 0; x < w; x++, rawBufferPos += this.pixelStride) {
            //// chunk extract
            r = (int)rawBuffer.getByte(rawBufferPos) & 0xFF;
            g = (int)rawBuffer.getByte(rawBufferPos + 1) & 0xFF;
            b = (int)rawBuffer.getByte(rawBufferPos + 2) & 0xFF;
            a = (int)rawBuffer.getByte(rawBufferPos + 3) & 0xFF;

            // The byte cast followed by & 0xFF wraps each sum modulo 256: a previous sum of 10
            // plus a difference of 250 gives 4.
            alphaSum = (byte)(alphaSum + a) & 0xFF;
            channel0Sum = (byte)(channel0Sum + r) & 0xFF;
            channel1Sum = (byte)(channel1Sum + g) & 0xFF;
            channel2Sum = (byte)(channel2Sum + b) & 0xFF;

            //// color regain to avoid "black edge"
            r1 = channel0Sum;
            g1 = channel1Sum;
            b1 = channel2Sum;

            // the color correction coefficient
            double k = 0.0;

            // avoid division by zero
            if (alphaSum != 0) {
                // Example: an alpha sum of 128 gives k ≈ 1.992, so a red sum of 64 becomes 127.5
                // before the added 0.5 and rounding.
                k = 255.0 / alphaSum;
            }

            // color correction to avoid "black edge"
            r1 = TypeHelper.roundToInt(k * r1 + 0.5);
            g1 = TypeHelper.roundToInt(k * g1 + 0.5);
            b1 = TypeHelper.roundToInt(k * b1 + 0.5);

            //// small overflow reducing
            if (r1 > 255) {
                r1 = 255;
            }
            if (g1 > 255) {
                g1 = 255;
            }
            if (b1 > 255) {
                b1 = 255;
            }

            // alphaSum is at most 255, so shifting it by 24 fills only the top byte, which may set
            // the int sign bit.
            intPixels[i[0]++] = (alphaSum << 24) | (r1 << 16) | (g1 << 8) | b1;
        }

        // save running sums
        this.channel0Sum = (byte)channel0Sum;
        this.channel1Sum = (byte)channel1Sum;
        this.channel2Sum = (byte)channel2Sum;
        this.alphaSum = (byte)alphaSum;
    }

    @Override
    protected void flushPixels(ByteBuffer2 rawBuffer, int rawBufferPos, int y, int w) {
        // Runs the same accumulation as convertRow over w pixels but produces no output, so pixels
        // decoded afterwards start from the correct sums.
        int channel0Sum = (int)this.channel0Sum & 0xFF;
        int channel1Sum = (int)this.channel1Sum & 0xFF;
        int channel2Sum = (int)this.channel2Sum & 0xFF;
        int alphaSum = (int)this.alphaSum & 0xFF;

        for (int x = 0; x < w; x++, rawBufferPos += this.pixelStride) {
            channel0Sum += (int)rawBuffer.getByte(rawBufferPos) & 0xFF;
            channel1Sum += (int)rawBuffer.getByte(rawBufferPos + 1) & 0xFF;
            channel2Sum += (int)rawBuffer.getByte(rawBufferPos + 2) & 0xFF;
            alphaSum += (int)rawBuffer.getByte(rawBufferPos + 3) & 0xFF;

            channel0Sum = (byte)channel0Sum & 0xFF;
            channel1Sum = (byte)channel1Sum & 0xFF;
            channel2Sum = (byte)channel2Sum & 0xFF;
            alphaSum = (byte)alphaSum & 0xFF;
        }

        // save running sums
        this.channel0Sum = (byte)channel0Sum;
        this.channel1Sum = (byte)channel1Sum;
        this.channel2Sum = (byte)channel2Sum;
        this.alphaSum = (byte)alphaSum;
    }

    @Override
    protected void onRowStart() {
        // reset running sums
        this.alphaSum = 0;
        this.channel0Sum = (byte)0;
        this.channel1Sum = (byte)0;
        this.channel2Sum = (byte)0;
    }
}
