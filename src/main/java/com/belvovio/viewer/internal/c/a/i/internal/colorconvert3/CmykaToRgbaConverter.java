/*
 * Converts CMYK pixels with a fifth alpha byte into ints whose top byte is that alpha and whose
 * lower bytes come from the naive formula (255 - ink) * (255 - k) / 255. A non-null ICC profile is
 * rejected with NotSupportedException on the first decode call rather than in the constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 *  Cast data from the source pixel format of CMYKA into RGBA format
 */
public class CmykaToRgbaConverter extends PaddedRasterStream {
    /**
     * Stride between pixels; 40 bits per pixel gives 5, the five bytes each pixel reads.
     */
    private final int bytesPerPixel;
    private MemoryStream2 colorProfile = null;

    public CmykaToRgbaConverter(MemoryStream2 icc, int bitsPerPixel, int inputRasterWidth, int initialStreamLength, Rectangle2 sourceDecodedImageRectangle) {
        super(bitsPerPixel, inputRasterWidth, initialStreamLength, sourceDecodedImageRectangle.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
        this.colorProfile = icc;
    }

    @Override
    protected void decodePixels(Object buffer, int[] outCount, ByteBuffer2 rowBytes, int startingIndex, int rowIndex, int rectWidth) {
        final int[] cbuf = TypeHelper.cast(buffer, int[].class);

        if (colorProfile != null) {
            // Thrown before the loop, so it happens even when rectWidth is 0.
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        } else {
            for (int i = 0; i < rectWidth; i++) {
                int c = rowBytes.getByte(startingIndex) & 0xFF;
                int m = rowBytes.getByte(startingIndex + 1) & 0xFF;
                int y = rowBytes.getByte(startingIndex + 2) & 0xFF;
                int k = rowBytes.getByte(startingIndex + 3) & 0xFF;

                // Alpha is copied straight into the top byte and does not scale the color
                // channels, e.g. a=128 with c=m=y=k=0 gives 0x80FFFFFF.
                int a = rowBytes.getByte(startingIndex + 4) & 0xFF;

                int color = a << 24;
                color |= (((255 - c) * (255 - k) / 255) << 16);
                color |= (((255 - m) * (255 - k) / 255) << 8);
                color |= ((255 - y) * (255 - k) / 255);

                cbuf[outCount[0]++] = color;
                startingIndex += bytesPerPixel;
            }
        }
    }
}
