/*
 * Decodes horizontally differenced CMYK pixels that carry a fifth alpha byte. Each stored byte is
 * added, modulo 256, to the same channel of the previous pixel. The running values live in byte
 * fields: beginRow zeroes them, convertPixels carries them from call to call, and writeSpan
 * advances them over pixels that produce no output. With a color profile the accumulated C, M, Y
 * and K are packed unconverted from high byte to low, and the alpha byte is neither read nor
 * accumulated. Without one, each pixel becomes ARGB with its color divided by alpha and capped at
 * 255. The byte step between pixels comes from ArgbPixelWriter.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.core.render.ps.Rectangle;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.render.ps.platform.streams.ByteArrayStream;

public class PredictiveCmykaDecoder extends ArgbPixelWriter {

    /**
     * Running value of each channel for the last pixel decoded in the current row, kept as bytes
     * and widened with & 0xFF before use.
     */
    private byte cyan;
    private byte magenta;
    private byte yellow;
    private byte black;
    private byte alpha;
    /**
     * Kept only for its null test, which selects the raw CMYK path.
     */
    private ByteArrayStream colorProfile = null;

    public PredictiveCmykaDecoder(ByteArrayStream colorProfile, int bitsPerPixel, int width, int stride, Rectangle region) {
        super(colorProfile, bitsPerPixel, width, stride, region.copy());

        this.colorProfile = colorProfile;
    }

    @Override
    protected void convertPixels(Object dstArray, int[] dstIndex, ByteSource src, int scan0, int bitOffset, int pixelCount) {
        int[] dst = TypeHelper.cast(dstArray, int[].class);
        // Each channel is stored as a difference to the previous pixel's value
        int c = this.cyan & 0x000000FF;
        int m = this.magenta & 0x000000FF;
        int y = this.yellow & 0x000000FF;
        int k = this.black & 0x000000FF;

        if (this.colorProfile != null) {
            for (int i = 0; i < pixelCount; i++) {
                // Read CMYK
                c = (byte) ((src.byteAt(scan0) & 0x000000FF) + c);
                c = c & 0x000000FF;
                m = (byte) ((src.byteAt(scan0 + 1) & 0x000000FF) + m);
                m = m & 0x000000FF;
                y = (byte) ((src.byteAt(scan0 + 2) & 0x000000FF) + y);
                y = y & 0x000000FF;
                k = (byte) ((src.byteAt(scan0 + 3) & 0x000000FF) + k);
                k = k & 0x000000FF;

                // Pass the raw CMYK values through
                dst[dstIndex[0]++] = (((c) << 24) | ((m) << 16) | ((y) << 8) | ((k) << 0));
                scan0 += this.bytesPerPixel;
            }
        } else {
            // Alpha is loaded and accumulated only on this path.
            int a = this.alpha & 0x000000FF;
            for (int i = 0; i < pixelCount; i++) {
                // Read CMYKA
                c = (byte) ((src.byteAt(scan0) & 0x000000FF) + c);
                c = c & 0x000000FF;
                m = (byte) ((src.byteAt(scan0 + 1) & 0x000000FF) + m);
                m = m & 0x000000FF;
                y = (byte) ((src.byteAt(scan0 + 2) & 0x000000FF) + y);
                y = y & 0x000000FF;
                k = (byte) ((src.byteAt(scan0 + 3) & 0x000000FF) + k);
                k = k & 0x000000FF;
                a = (byte) ((src.byteAt(scan0 + 4) & 0x000000FF) + a);
                a = a & 0x000000FF;

                // Convert CMYKA to ARGB (uncalibrated)
                if (a == 0) {
                    dst[dstIndex[0]++] = 0x00000000;
                } else {
                    // Dividing by alpha rather than 255 scales color up as alpha drops; e.g. c = k
                    // = 0 and a = 128 give 65025 / 128 = 508, capped to 255 below.
                    int r = (255 - c) * (255 - k) / a;
                    int g = (255 - m) * (255 - k) / a;
                    int b = (255 - y) * (255 - k) / a;
                    if (r > 0x000000FF) r = 0x000000FF;
                    if (g > 0x000000FF) g = 0x000000FF;
                    if (b > 0x000000FF) b = 0x000000FF;
                    dst[dstIndex[0]++] = (((a) << 24) | ((r) << 16) | ((g) << 8) | ((b) << 0));
                }
                scan0 += this.bytesPerPixel;
            }
            // Saved only here, so with a profile the alpha field keeps the value it had.
            this.alpha = (byte) a;
        }
        // Saving the last pixel's channels lets the next call on the same row continue from them.
        this.cyan = (byte) c;
        this.magenta = (byte) m;
        this.yellow = (byte) y;
        this.black = (byte) k;
    }

    @Override
    protected void beginRow() {
        // Zeroing every predictor makes the first pixel of a row decode to its stored bytes
        // unchanged.
        this.black = (byte) 0;
        this.cyan = (byte) 0;
        this.magenta = (byte) 0;
        this.yellow = (byte) 0;
        this.alpha = (byte) 0;
    }

    @Override
    protected void writeSpan(ByteSource src, int scan0, int bitOffset, int pixelCount) {
        // Advances all five predictors over the span with the same wrap-around as convertPixels
        // but writes nothing, so a later convertPixels on the row starts from the right values.
        int c = this.cyan & 0x000000FF;
        int m = this.magenta & 0x000000FF;
        int y = this.yellow & 0x000000FF;
        int k = this.black & 0x000000FF;
        int a = this.alpha & 0x000000FF;

        for (int i = 0; i < pixelCount; i++) {
            // Read CMYKA
            c = (byte) ((src.byteAt(scan0) & 0x000000FF) + c);
            c = c & 0x000000FF;
            m = (byte) ((src.byteAt(scan0 + 1) & 0x000000FF) + m);
            m = m & 0x000000FF;
            y = (byte) ((src.byteAt(scan0 + 2) & 0x000000FF) + y);
            y = y & 0x000000FF;
            k = (byte) ((src.byteAt(scan0 + 3) & 0x000000FF) + k);
            k = k & 0x000000FF;
            a = (byte) ((src.byteAt(scan0 + 4) & 0x000000FF) + a);
            a = a & 0x000000FF;
            scan0 += this.bytesPerPixel;
        }
        this.cyan = (byte) c;
        this.magenta = (byte) m;
        this.yellow = (byte) y;
        this.black = (byte) k;
        this.alpha = (byte) a;
    }
}
