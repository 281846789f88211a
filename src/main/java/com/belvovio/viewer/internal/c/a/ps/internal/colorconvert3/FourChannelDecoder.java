/*
 * Reads four-byte CMYK pixels straight from the source at a fixed byte step and writes one int per
 * pixel. With a color profile the inks are packed unconverted as C, M, Y, K from high byte to low.
 * Without one, each pixel becomes opaque ARGB by channel = (255 - ink) * (255 - k) / 255. Bytes
 * after the fourth in each pixel are skipped. PredictiveFourChannelDecoder builds on this class
 * and reuses its byte step.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.core.render.ps.Rectangle;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.render.ps.platform.streams.ByteArrayStream;

public class FourChannelDecoder extends PackedPixelWriter {

    private ByteArrayStream colorProfile;
    /**
     * Protected so the predictive subclass can step through pixels the same way; bitsPerPixel / 8,
     * e.g. 32 bits gives 4.
     */
    protected final int bytesPerPixel;


    public FourChannelDecoder(ByteArrayStream colorProfile, int bitsPerPixel, int width, int stride, Rectangle region) {
        super(bitsPerPixel, width, stride, region.copy());

        this.bytesPerPixel = bitsPerPixel / 8;
        this.colorProfile = colorProfile;
    }


    @Override
    protected void convertPixels(Object dstArray, int[] dstIndex, ByteSource src, int scan0, int bitOffset, int pixelCount) {
        int[] dst = TypeHelper.cast(dstArray, int[].class);
        // Only its null test matters here; the profile bytes are not read.
        if (this.colorProfile != null) {
            for (int i = 0; i < pixelCount; i++) {
                int c = src.byteAt(scan0) & 0xFF;
                int m = src.byteAt(scan0 + 1) & 0xFF;
                int y = src.byteAt(scan0 + 2) & 0xFF;
                int k = src.byteAt(scan0 + 3) & 0xFF;

                // pass the raw CMYK values through: | C | M | Y | K |
                int colorValue = ((((c) & 0xFF) << 24) | (((m) & 0xFF) << 16) | (((y) & 0xFF) << 8) | (((k) & 0xFF) << 0));
                dst[dstIndex[0]++] = colorValue;

                scan0 += bytesPerPixel;
            }
        } else {
            for (int i = 0; i < pixelCount; i++) {
                int c = src.byteAt(scan0) & 0xFF;
                int m = src.byteAt(scan0 + 1) & 0xFF;
                int y = src.byteAt(scan0 + 2) & 0xFF;
                int k = src.byteAt(scan0 + 3) & 0xFF;

                // convert CMYK to RGBA
                int a = 0xFF;
                // Example: pure cyan c = 255 with m = y = k = 0 gives r = 0 and g = b = 255, so
                // 0xFF00FFFF.
                int r = (255 - c) * (255 - k) / 255;
                int g = (255 - m) * (255 - k) / 255;
                int b = (255 - y) * (255 - k) / 255;

                // map -> | A | R | G | B |
                int colorValue = ((((a) & 0xFF) << 24) | (((r) & 0xFF) << 16) | (((g) & 0xFF) << 8) | (((b) & 0xFF) << 0));
                dst[dstIndex[0]++] = colorValue;

                scan0 += bytesPerPixel;
            }
        }
    }
}
