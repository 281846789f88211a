/*
 * Converts rows of CMYK pixels into one int per pixel in an int buffer. With an ICC profile stream
 * the four bytes are packed unchanged as C, M, Y, K from high to low bits; without one each color
 * channel is (255 - ink) * (255 - k) / 255 and alpha is 0xFF.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 *  Cast data from the source pixel format of CMYK into ARGB format.
 */
public class CmykToArgbConverter extends PaddedRasterStream {
    /**
     * Stride between pixels, e.g. 32 bits gives 4; only the first four bytes of each pixel are
     * read.
     */
    protected final int bytesPerPixel;
    private MemoryStream2 colorProfile;

    public CmykToArgbConverter(MemoryStream2 icc, int bitsPerPixel, int inputRasterWidth, int initialStreamLength, Rectangle2 sourceDecodedImageRectangle) {
        super(bitsPerPixel, inputRasterWidth, initialStreamLength, sourceDecodedImageRectangle.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
        this.colorProfile = icc;
    }

    @Override
    protected void decodePixels(Object buffer, int[] outCount, ByteBuffer2 rowBytes, int startingIndex, int rowIndex, int rectWidth) {
        // outCount is a one-element out-parameter: each write advances outCount[0], so the caller
        // sees the next free slot.
        final int[] cbuf = TypeHelper.cast(buffer, int[].class);

        if (colorProfile != null) {
            for (int i = 0; i < rectWidth; i++) {
                int color =
                        (rowBytes.getByte(startingIndex) & 0xFF) << 24
                                | (rowBytes.getByte(startingIndex + 1) & 0xFF) << 16
                                | (rowBytes.getByte(startingIndex + 2) & 0xFF) << 8
                                | (rowBytes.getByte(startingIndex + 3) & 0xFF);

                cbuf[outCount[0]++] = color;
                startingIndex += bytesPerPixel;
            }
        } else {
            for (int i = 0; i < rectWidth; i++) {
                // Example: c=0, m=255, y=0, k=0 gives 0xFFFF00FF; integer division truncates any
                // fraction.
                int c = rowBytes.getByte(startingIndex) & 0xFF;
                int m = rowBytes.getByte(startingIndex + 1) & 0xFF;
                int y = rowBytes.getByte(startingIndex + 2) & 0xFF;
                int k = rowBytes.getByte(startingIndex + 3) & 0xFF;

                int color = 0xFF000000;
                color |= (((255 - c) * (255 - k) / 255) << 16);
                color |= (((255 - m) * (255 - k) / 255) << 8);
                color |= ((255 - y) * (255 - k) / 255);

                cbuf[outCount[0]++] = color;
                startingIndex += bytesPerPixel;
            }
        }
    }
}
