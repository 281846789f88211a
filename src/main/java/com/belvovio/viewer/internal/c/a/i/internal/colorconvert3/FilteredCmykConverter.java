/*
 * Converts CMYK pixels whose bytes come from a PixelDecoder instead of fixed offsets, so the
 * stride and any unfiltering are left to the decoder. Each decodePixel call returns the pixel's
 * bytes, of which the first four are used, and hands back the advanced read position through a
 * one-element array. onRowStart resets the decoder and onRowChunk lets it advance over pixels that
 * produce no output, keeping its state in step with the row. With a profile the bytes are packed
 * C, M, Y, K from high to low bits; without one they pass through the naive formula with opaque
 * alpha.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.drawing3.internal.streams.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 *  Cast data from CMYK data format (8 bits per component, no alpha channel) to RGB format (32 bits per pixel, 8 bits per component).
 */
public class FilteredCmykConverter extends PaddedRasterStream {

    /**
     * Shared by decodePixels and both row hooks; its state carries from one call to the next.
     */
    private final PixelDecoder decoder;
    /**
     * Stays null with the first constructor, which forces the formula branch.
     */
    private MemoryStream2 colorProfile = null;

    public FilteredCmykConverter(int bitsPerPixel, int inputRasterWidth, int initialStreamLength, Rectangle2 sourceDecodedImageRectangle, PixelDecoder decoder) {
        super(bitsPerPixel, inputRasterWidth, initialStreamLength, sourceDecodedImageRectangle.copy());
        this.decoder = decoder;
    }

    public FilteredCmykConverter(MemoryStream2 memoryStream2, int bitsPerPixel, int inputRasterWidth, int initialStreamLength, Rectangle2 sourceDecodedImageRectangle, PixelDecoder decoder) {
        super(bitsPerPixel, inputRasterWidth, initialStreamLength, sourceDecodedImageRectangle.copy());
        this.decoder = decoder;
        this.colorProfile = memoryStream2;
    }

    @Override
    protected void decodePixels(Object buffer, int[] outCount, ByteBuffer2 rowBytes, int startingIndex, int rowIndex, int rectWidth) {
        final int[] cbuf = TypeHelper.cast(buffer, int[].class);

        if (colorProfile != null) {
            for (int i = 0; i < rectWidth; i++) {
                // Wrapped in an array so decodePixel can return the advanced index alongside the
                // bytes.
                int[] index = {startingIndex};
                byte[] pixelBytes = decoder.decodePixel(rowBytes, index);
                startingIndex = index[0];

                // No alpha is added on this path; the top byte holds cyan.
                int color = 0x00;
                color |= ((((pixelBytes[0] & 0xFF)) << 24));
                color |= ((((pixelBytes[1] & 0xFF)) << 16));
                color |= ((((pixelBytes[2] & 0xFF)) << 8));
                color |= (((pixelBytes[3] & 0xFF)));
                cbuf[outCount[0]++] = color;
            }
        } else {
            for (int i = 0; i < rectWidth; i++) {
                int[] index = {startingIndex};
                byte[] pixelBytes = decoder.decodePixel(rowBytes, index);
                startingIndex = index[0];

                // Kept signed here; each use below masks with 0xFF, so a byte read as -56 is still
                // treated as 200.
                int cyan = pixelBytes[0];
                int magenta = pixelBytes[1];
                int yellow = pixelBytes[2];
                int k = pixelBytes[3];

                int color = 0xFF000000;
                color |= (((255 - (cyan & 0xFF)) * (255 - (k & 0xFF)) / 255) << 16);
                color |= (((255 - (magenta & 0xFF)) * (255 - (k & 0xFF)) / 255) << 8);
                color |= ((255 - (yellow & 0xFF)) * (255 - (k & 0xFF)) / 255);

                cbuf[outCount[0]++] = color;
            }
        }
    }

    @Override
    protected void onRowStart() {
        decoder.reset();
    }

    @Override
    protected void onRowChunk(ByteBuffer2 rowBytes, int startingIndex, int srcUnitIndex, int rectWidth) {
        decoder.advance(rowBytes, startingIndex, srcUnitIndex, rectWidth);
    }
}
