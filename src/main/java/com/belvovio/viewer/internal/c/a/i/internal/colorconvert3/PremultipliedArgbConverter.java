/*
 * Converts five-byte pixels whose fifth byte is alpha into ARGB ints. Without a profile the first
 * four bytes are treated as C, M, Y, K, combined as (255 - ink) * (255 - k) and divided by alpha,
 * with results clamped to 255 and alpha kept as the top byte. With a profile the four ink bytes
 * are packed high to low, and pixels with zero alpha get a fixed value instead.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 *  Cast data from the source pixel format of premultiplied CMYKA into ARGB format
 */
public class PremultipliedArgbConverter extends PaddedRasterStream {
    /**
     * Stride between pixels; the fifth byte is read, so each pixel spans at least 5 bytes.
     */
    protected final int bytesPerPixel;
    private final MemoryStream2 colorProfile;

    public PremultipliedArgbConverter(MemoryStream2 icc, int bitsPerPixel, int inputRasterWidth, int initialStreamLength, Rectangle2 sourceDecodedImageRectangle) {
        super(bitsPerPixel, inputRasterWidth, initialStreamLength, sourceDecodedImageRectangle);
        this.bytesPerPixel = bitsPerPixel / 8;
        this.colorProfile = icc;
    }

    @Override
    protected void decodePixels(Object buffer, int[] outCount, ByteBuffer2 rowBytes, int startingIndex, int rowIndex, int rectWidth) {
        final int[] cbuf = TypeHelper.cast(buffer, int[].class);

        if (colorProfile != null) {
            for (int i = 0; i < rectWidth; i++) {
                if ((rowBytes.getByte(startingIndex + 4) & 0xFF) == 0) {
                    cbuf[outCount[0]++] = 0xFF;
                } else {
                    int color =
                            (rowBytes.getByte(startingIndex) & 0xFF) << 24
                                    | (rowBytes.getByte(startingIndex + 1) & 0xFF) << 16
                                    | (rowBytes.getByte(startingIndex + 2) & 0xFF) << 8
                                    | (rowBytes.getByte(startingIndex + 3) & 0xFF);

                    cbuf[outCount[0]++] = color;
                }

                startingIndex += bytesPerPixel;
            }
        } else {
            for (int i = 0; i < rectWidth; i++) {
                // Zero alpha produces a fully transparent 0 and avoids dividing by zero.
                int alpha = (rowBytes.getByte(startingIndex + 4) & 0xFF);

                if (alpha == 0) {
                    cbuf[outCount[0]++] = 0;
                } else {
                    int red = (rowBytes.getByte(startingIndex) & 0xFF);
                    int green = (rowBytes.getByte(startingIndex + 1) & 0xFF);
                    int blue = (rowBytes.getByte(startingIndex + 2) & 0xFF);
                    int k = (rowBytes.getByte(startingIndex + 3) & 0xFF);

                    // Dividing by alpha instead of 255 undoes premultiplication, e.g. 255 - red =
                    // 100, k=0, alpha=200 gives 100*255/200 = 127.
                    red = (255 - red) * (255 - k) / alpha;
                    green = (255 - green) * (255 - k) / alpha;
                    blue = (255 - blue) * (255 - k) / alpha;

                    // A small alpha can push the quotient past 255, e.g. 200*255/128 = 398, which
                    // clamps to 255.
                    if (red > 255)
                        red = 255;

                    if (green > 255)
                        green = 255;

                    if (blue > 255)
                        blue = 255;

                    cbuf[outCount[0]++] = (alpha << 24) | (red << 16) | (green << 8) | blue;
                }

                startingIndex += bytesPerPixel;
            }
        }
    }
}
