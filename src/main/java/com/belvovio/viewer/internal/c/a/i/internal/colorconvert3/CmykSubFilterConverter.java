/*
 * Reverses the PNG Sub filter on 4-byte CMYK pixels and writes one int per pixel, keeping running
 * per-channel sums in byte fields so one row can be handled across several calls. onRowStart
 * zeroes the sums, onRowChunk advances them over pixels that produce no output, and decodePixels
 * advances them while emitting colors. With an ICC profile the unfiltered bytes are packed C, M,
 * Y, K from high to low bits; without one they go through the naive CMYK formula with opaque
 * alpha. Because each value depends on the one before it, the calls for a row have to follow pixel
 * order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 *  Cast data from the source pixel format of CMYK into ARGB format with PNG-defined Sub pre-filtering.
 */
public class CmykSubFilterConverter extends CmykToArgbConverter {
    /**
     * Running Sub-filter sums for the four channels, held as bytes so they keep values modulo 256
     * between calls.
     */
    private byte cyanAcc;
    private byte magentaAcc;
    private byte yellowAcc;
    private byte blackAcc;
    /**
     * Same stream handed to the base class; a non-null value selects the packing branch in
     * decodePixels.
     */
    private MemoryStream2 colorProfile5;

    public CmykSubFilterConverter(MemoryStream2 icc, int bitsPerPixel, int inputRasterWidth, int initialStreamLength, Rectangle2 sourceDecodedImageRectangle) {
        super(icc, bitsPerPixel, inputRasterWidth, initialStreamLength, sourceDecodedImageRectangle.copy());
        this.colorProfile5 = icc;
    }

    @Override
    protected void decodePixels(Object buffer, int[] outCount, ByteBuffer2 rowBytes, int startingIndex, int rowIndex, int rectWidth) {
        final int[] cbuf = TypeHelper.cast(buffer, int[].class);

        // Resume from the sums left by the last decodePixels or onRowChunk call; masking turns the
        // signed bytes back into 0..255.
        int c = cyanAcc & 0xFF;
        int m = magentaAcc & 0xFF;
        int y = yellowAcc & 0xFF;
        int k = blackAcc & 0xFF;

        if (colorProfile5 != null) {
            for (int i = 0; i < rectWidth; i++) {
                // Sub filter: add the raw byte to the previous pixel's value modulo 256, e.g. sum
                // 250 plus raw 10 gives 260 & 0xFF = 4.
                c = (c + (rowBytes.getByte(startingIndex) & 0xFF)) & 0xFF;
                m = (m + (rowBytes.getByte(startingIndex + 1) & 0xFF)) & 0xFF;
                y = (y + (rowBytes.getByte(startingIndex + 2) & 0xFF)) & 0xFF;
                k = (k + (rowBytes.getByte(startingIndex + 3) & 0xFF)) & 0xFF;

                int color = (c << 24) | (m << 16) | (y << 8) | k;
                cbuf[outCount[0]++] = color;

                startingIndex += bytesPerPixel;
            }
        } else {
            for (int i = 0; i < rectWidth; i++) {
                c = (c + (rowBytes.getByte(startingIndex) & 0xFF)) & 0xFF;
                m = (m + (rowBytes.getByte(startingIndex + 1) & 0xFF)) & 0xFF;
                y = (y + (rowBytes.getByte(startingIndex + 2) & 0xFF)) & 0xFF;
                k = (k + (rowBytes.getByte(startingIndex + 3) & 0xFF)) & 0xFF;

                // Example: c=128, k=64 gives red (127*191)/255 = 95, while c=k=0 gives 255.
                int color = 0xFF000000;
                color |= (((255 - c) * (255 - k) / 255) << 16);
                color |= (((255 - m) * (255 - k) / 255) << 8);
                color |= ((255 - y) * (255 - k) / 255);

                cbuf[outCount[0]++] = color;
                startingIndex += bytesPerPixel;
            }
        }

        // Store the last pixel's values so the next call in the same row continues the sums.
        cyanAcc = (byte) c;
        magentaAcc = (byte) m;
        yellowAcc = (byte) y;
        blackAcc = (byte) k;
    }

    @Override
    protected void onRowStart() {
        // A new row starts from zero, which is the Sub filter's value for the missing left
        // neighbour of the first pixel.
        cyanAcc = 0;
        magentaAcc = 0;
        yellowAcc = 0;
        blackAcc = 0;
    }

    @Override
    protected void onRowChunk(ByteBuffer2 rowBytes, int startingIndex, int srcUnitIndex, int rectWidth) {
        // Runs the same summation as decodePixels but writes nothing, so later pixels still
        // unfilter correctly when earlier ones are not emitted.
        int c = cyanAcc & 0xFF;
        int m = magentaAcc & 0xFF;
        int y = yellowAcc & 0xFF;
        int k = blackAcc & 0xFF;

        for (int i = 0; i < rectWidth; i++) {
            c = (c + (rowBytes.getByte(startingIndex) & 0xFF)) & 0xFF;
            m = (m + (rowBytes.getByte(startingIndex + 1) & 0xFF)) & 0xFF;
            y = (y + (rowBytes.getByte(startingIndex + 2) & 0xFF)) & 0xFF;
            k = (k + (rowBytes.getByte(startingIndex + 3) & 0xFF)) & 0xFF;
            startingIndex += bytesPerPixel;
        }

        cyanAcc = (byte) c;
        magentaAcc = (byte) m;
        yellowAcc = (byte) y;
        blackAcc = (byte) k;
    }
}
