/*
 * Decodes horizontally differenced four-byte CMYK pixels: each stored byte is added, modulo 256,
 * to the same channel of the previous pixel before packing. It replaces FourChannelDecoder's
 * conversion but keeps that class's byte step and its two modes. With a color profile, raw C, M,
 * Y, K are packed from high byte to low; without one, pixels become opaque ARGB by (255 - ink) *
 * (255 - k) / 255. The running values live in byte fields that beginRow zeroes, convertPixels
 * carries from call to call, and writeSpan advances over pixels that produce no output.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.core.render.ps.Rectangle;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.render.ps.platform.streams.ByteArrayStream;

public class PredictiveFourChannelDecoder extends FourChannelDecoder {
    /**
     * Running channel values of the last pixel decoded in the current row, stored as bytes and
     * widened with & 0xFF on load.
     */
    private byte cyan;
    private byte magenta;
    private byte yellow;
    private byte black;
    /**
     * Separate copy of the profile reference, since the parent's field is private; only its null
     * test is used.
     */
    private ByteArrayStream colorProfile8;


    public PredictiveFourChannelDecoder(ByteArrayStream colorProfile, int bitsPrPixel, int width, int stride, Rectangle region) {
        super(colorProfile, bitsPrPixel, width, stride, region.copy());

        this.colorProfile8 = colorProfile;
    }

    @Override
    protected void convertPixels(Object dstArray, int[] dstIndex, ByteSource src, int scan0, int bitOffset, int pixelCount) {
        int[] dst = TypeHelper.cast(dstArray, int[].class);
        // Each channel is stored as a difference to the previous pixel's value
        int c = this.cyan & 0x000000FF;
        int m = this.magenta & 0x000000FF;
        int y = this.yellow & 0x000000FF;
        int k = this.black & 0x000000FF;

        int colorValue;
        int r, g, b;

        if (this.colorProfile8 != null) {
            for (int i = 0; i < pixelCount; i++) {
                // Load the raw data
                c = (byte) ((src.byteAt(scan0) & 0x000000FF) + c) & 0x000000FF;
                m = (byte) ((src.byteAt(scan0 + 1) & 0x000000FF) + m) & 0x000000FF;
                y = (byte) ((src.byteAt(scan0 + 2) & 0x000000FF) + y) & 0x000000FF;
                k = (byte) ((src.byteAt(scan0 + 3) & 0x000000FF) + k) & 0x000000FF;

                // pass the raw CMYK values through: | C | M | Y | K |
                colorValue = ((((c) & 0xFF) << 24) | (((m) & 0xFF) << 16) | (((y) & 0xFF) << 8) | (((k) & 0xFF) << 0));
                dst[dstIndex[0]++] = colorValue;
                scan0 += this.bytesPerPixel;
            }
        } else {
            for (int i = 0; i < pixelCount; i++) {
                // Load the raw data
                c = (byte) ((src.byteAt(scan0) & 0x000000FF) + c) & 0x000000FF;
                m = (byte) ((src.byteAt(scan0 + 1) & 0x000000FF) + m) & 0x000000FF;
                y = (byte) ((src.byteAt(scan0 + 2) & 0x000000FF) + y) & 0x000000FF;
                k = (byte) ((src.byteAt(scan0 + 3) & 0x000000FF) + k) & 0x000000FF;
                // Convert CMYK to RGBA using 255-scale
                r = (int) (255 - c) * (255 - k) / 255;
                // Example: accumulated c = m = y = 0 and k = 51 give r = g = b = 255 * 204 / 255 =
                // 204, so 0xFFCCCCCC.
                g = (int) (255 - m) * (255 - k) / 255;
                b = (int) (255 - y) * (255 - k) / 255;

                // map -> | A | R | G | B |
                int a = 0xFF;
                colorValue = ((((a) & 0xFF) << 24) | (((r) & 0xFF) << 16) | (((g) & 0xFF) << 8) | (((b) & 0xFF) << 0));
                dst[dstIndex[0]++] = colorValue;
                scan0 += this.bytesPerPixel;
            }
        }

        // Saving the last pixel's channels lets the next call on the same row continue from them.
        this.cyan = (byte) c;
        this.magenta = (byte) m;
        this.yellow = (byte) y;
        this.black = (byte) k;
    }

    @Override
    protected void beginRow() {
        // Zeroing makes each row's first pixel decode to its stored bytes unchanged.
        this.cyan = 0;
        this.magenta = 0;
        this.yellow = 0;
        this.black = 0;
    }

    @Override
    protected void writeSpan(ByteSource src, int scan0, int bitOffset, int pixelCount) {
        // Loads the predictors so skipped pixels advance them exactly as convertPixels would.
        int c = this.cyan & 0x000000FF;
        int m = this.magenta & 0x000000FF;
        int y = this.yellow & 0x000000FF;
        int k = this.black & 0x000000FF;

        for (int i = 0; i < pixelCount; i++) {
            // Accumulate the four channel differences without writing output
            c = (byte) ((src.byteAt(scan0) & 0x000000FF) + c) & 0x000000FF;
            m = (byte) ((src.byteAt(scan0 + 1) & 0x000000FF) + m) & 0x000000FF;
            y = (byte) ((src.byteAt(scan0 + 2) & 0x000000FF) + y) & 0x000000FF;
            k = (byte) ((src.byteAt(scan0 + 3) & 0x000000FF) + k) & 0x000000FF;
            scan0 += this.bytesPerPixel;
        }
        this.cyan = (byte) c;
        this.magenta = (byte) m;
        this.yellow = (byte) y;
        this.black = (byte) k;
    }
}
