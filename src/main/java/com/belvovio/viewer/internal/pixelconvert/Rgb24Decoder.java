/*
 * Copies a region of 3-byte pixels from the source buffer into the image's byte buffer. When the
 * region covers the whole image with no row padding, one arraycopy moves the entire buffer;
 * otherwise each row is copied to its offset in the image. readPixel reads one pixel's three bytes
 * as B, G, R and packs them as opaque ARGB, while createWriter throws.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24Decoder extends AbstractPixelWriter {

    public Rgb24Decoder(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer source) {
        super(image, bitmapLock, source);
    }

    @Override
    protected void copyPixels() {
        byte[] bytes = getSourceBytes();
        byte[] videoBuffer = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getImage();

        // Optimal case: no cropping or offset jumping
        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && stride == 0) {
            System.arraycopy(bytes, 0, videoBuffer, 0, videoBuffer.length);
        } else {
            // Normal case: copying data from source row into target row by row cropping as we go by.
            int dstStride = image.getWidth() * 3;
            // Each source row is followed by stride padding bytes; with width 10 and stride 2, a
            // row spans 32 bytes, of which only 30 are copied.
            int srcStride = (width * 3) + stride;

            // Points at the region's top-left byte in the image; left 5, top 2 and image width 100
            // give 15 + 2 * 300 = 615.
            int dstIndex = (left * 3) + (top * dstStride);
            int srcIndex = 0;

            for (int yOffset = 0; yOffset < height; yOffset++) {
                // Copy entire row.
                System.arraycopy(bytes, srcIndex, videoBuffer, dstIndex, srcStride - stride);

                dstIndex += dstStride;
                srcIndex += srcStride;
            }
        }
    }

    @Override
    protected RegionIterator.CursorVisitor createWriter() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected int readPixel(ByteCursor bytes) {
        // Order swap: BGR -> RGB
        int b = bytes.read() & 0xFF;
        int g = bytes.read() & 0xFF;
        int r = bytes.read() & 0xFF;
        // Alpha is fixed at 0xFF; bytes 0x10, 0x20, 0x30 give 0xFF302010.
        return 0xFF << 24 | r << 16 | g << 8 | b;
    }
}
