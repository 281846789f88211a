/*
 * Converts between a packed int pixel and three bytes stored blue, green, red. fillBytes copies a
 * rectangular region of the image's 3-byte-per-pixel buffer into a caller's buffer row by row, and
 * mapColor passes pixels through unchanged.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrPixelWriter extends AbstractRowDecoder {

    public BgrPixelWriter(RasterImage2 image, BitmapLock bitmapLock) {
        super(image, bitmapLock);
    }


    @Override
    protected void fillBytes(byte[] buffer) {
        final byte[] data = ((DataBufferByte) getBuffer()).getData();
        final BufferedImage image = getImage();
        // When the region is the whole image with no row padding, the source and destination
        // layouts match, so one copy of data.length bytes is enough.
        if (originX == 0 && originY == 0 && regionWidth == image.getWidth() && regionHeight == image.getHeight() && rowSkip == 0) {
            System.arraycopy(data, 0, buffer, 0, data.length);
        } else {
            int imageStride = image.getWidth() * 3;
            int rowLength = regionWidth * 3;
            // Byte offset of the region's top-left pixel: with width 10, originX 2 and originY 1
            // it is 2*3 + 1*30 = 36.
            int sourceOffset = originX * 3 + originY * imageStride;
            int destOffset = 0;
            for (int row = 0; row < regionHeight; row++) {
                System.arraycopy(data, sourceOffset, buffer, destOffset, rowLength);
                sourceOffset += imageStride;
                // The destination holds region-wide rows plus rowSkip padding bytes, while the
                // source advances by the full image stride.
                destOffset += rowLength + rowSkip;
            }
        }
    }


    @Override
    protected RegionIterator.CursorVisitor createWriter() {
        throw new InvalidOperationException2("This method must not be called!");
    }


    @Override
    protected void writeValue(int pixel, ByteCursor bitWriter) {
        byte red = (byte) ((pixel >> 16) & 0xFF);
        byte green = (byte) ((pixel >> 8) & 0xFF);
        byte blue = (byte) (pixel & 0xFF);
        // Bytes are emitted blue first, reversing the red, green, blue order of the packed int.
        bitWriter.write(blue);
        bitWriter.write(green);
        bitWriter.write(red);
    }


    @Override
    protected int mapColor(int pixel) {
        return pixel;
    }
}
