/*
 * Decodes horizontally differenced five-byte CMYK-plus-alpha pixels into ARGB. Each stored byte is
 * added, modulo 256, to the same channel of the previous pixel. Inks then go through (255 - ink) *
 * (255 - k) / 255, and the accumulated fifth channel becomes alpha. The running values are byte
 * fields that beginRow zeroes, convertPixels carries from call to call, and writeSpan advances
 * without output. A decoder built with a color profile cannot convert, and convertPixels then
 * throws.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.core.render.ps.Rectangle;
import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.render.ps.platform.streams.ByteArrayStream;

public class PredictiveCmykaIccDecoder extends PackedPixelWriter {
    /**
     * Step between pixel starts, bitsPerPixel / 8; five bytes are read per pixel, so a value under
     * 5 makes neighbouring pixels overlap.
     */
    private final int bytesPerPixel;
    private byte cyan;
    private byte magenta;
    private byte yellow;
    private byte black;
    private byte alpha;

    /**
     * Only its null test is used.
     */
    private ByteArrayStream colorProfile = null;


    public PredictiveCmykaIccDecoder(ByteArrayStream colorProfile, int bitsPerPixel, int width, int stride, Rectangle region) {
        super(bitsPerPixel, width, stride, region.copy());

        this.colorProfile = colorProfile;
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertPixels(Object dstArray, int[] dstIndex, ByteSource src, int scan0, int bitOffset, int pixelCount) {
        int[] dst = TypeHelper.cast(dstArray, int[].class);
        int c = this.cyan & 0x000000FF;
        int m = this.magenta & 0x000000FF;
        int y = this.yellow & 0x000000FF;
        int k = this.black & 0x000000FF;
        int a = this.alpha & 0x000000FF;

        if (this.colorProfile != null) {
            // Thrown before any field changes, so the stored predictors stay as they were.
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        } else {
            for (int i = 0; i < pixelCount; i++) {
                // Read CMYKA
                c = (byte) ((src.byteAt(scan0) & 0x000000FF) + c);
                c = (c & 0x000000FF);
                m = (byte) ((src.byteAt(scan0 + 1) & 0x000000FF) + m);
                m = (m & 0x000000FF);
                y = (byte) ((src.byteAt(scan0 + 2) & 0x000000FF) + y);
                y = (y & 0x000000FF);
                k = (byte) ((src.byteAt(scan0 + 3) & 0x000000FF) + k);
                k = (k & 0x000000FF);
                a = (byte) ((src.byteAt(scan0 + 4) & 0x000000FF) + a);
                a = (a & 0x000000FF);

                // Convert CMYK to RGB (uncalibrated)
                int r = (255 - c) * (255 - k) / 255;
                int g = (255 - m) * (255 - k) / 255;
                int b = (255 - y) * (255 - k) / 255;

                // Convert CMYKA to ARGB(uncalibrated)
                int colorValue = ((a & 0x000000FF) << 24) | ((r & 0x000000FF) << 16) | ((g & 0x000000FF) << 8) | ((b & 0x000000FF) << 0);
                dst[dstIndex[0]++] = colorValue;
                scan0 += this.bytesPerPixel;
            }
        }
        // Stores the last pixel's channels so the next call on the same row continues from them.
        this.cyan = (byte) c;
        this.magenta = (byte) m;
        this.yellow = (byte) y;
        this.black = (byte) k;
        this.alpha = (byte) a;
    }

    @Override
    protected void beginRow() {
        // Zeroing makes each row's first pixel decode to its stored bytes unchanged.
        this.cyan = 0;
        this.magenta = 0;
        this.yellow = 0;
        this.black = 0;
        this.alpha = 0;
    }

    @Override
    protected void writeSpan(ByteSource src, int scan0, int bitOffset, int pixelCount) {
        // Runs the same accumulation as convertPixels over pixels that produce no output, keeping
        // the predictors in step for later pixels of the row.
        int c = this.cyan & 0x000000FF;
        int m = this.magenta & 0x000000FF;
        int y = this.yellow & 0x000000FF;
        int k = this.black & 0x000000FF;

        int a = this.alpha & 0x000000FF;

        for (int i = 0; i < pixelCount; i++) {
            // Read CMYKA
            c = (byte) ((src.byteAt(scan0) & 0x000000FF) + c) & 0x000000FF;
            m = (byte) ((src.byteAt(scan0 + 1) & 0x000000FF) + m) & 0x000000FF;
            y = (byte) ((src.byteAt(scan0 + 2) & 0x000000FF) + y) & 0x000000FF;
            k = (byte) ((src.byteAt(scan0 + 3) & 0x000000FF) + k) & 0x000000FF;
            a = (byte) ((src.byteAt(scan0 + 4) & 0x000000FF) + a) & 0x000000FF;
            scan0 += this.bytesPerPixel;
        }
        this.cyan = (byte) c;
        this.magenta = (byte) m;
        this.yellow = (byte) y;
        this.black = (byte) k;
        this.alpha = (byte) a;
    }
}
