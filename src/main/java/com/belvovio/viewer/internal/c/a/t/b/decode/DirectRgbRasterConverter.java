/*
 * Copies a rectangle of three-byte-per-pixel rows from the decoded buffer into the bitmap's byte
 * data, and turns one stored pixel, read blue then green then red, into an opaque ARGB int. In
 * writeRows, width and height hold the left and top, bitDepth the width in pixels, colorType the
 * row count and stride the padding after each source row.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.imaging.core.toolkit.image.raster.PixelWalker;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;
import com.belvovio.viewer.internal.imaging.core.toolkit.layout6.InvalidOperationException2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class DirectRgbRasterConverter extends RasterReader {

    public DirectRgbRasterConverter(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        super(bitmap, lockInfo, frame);
    }

    @Override
    protected void writeRows() {
        byte[] buffer = getBuffer();
        byte[] data = ((DataBufferByte) getDataBuffer9()).getData();
        final BufferedImage image = getBitmap();
        // When the rectangle is the whole image with no padding both layouts match, so one copy of
        // data.length bytes replaces the row loop.
        if (width == 0 && height == 0 && bitDepth == image.getWidth() && colorType == image.getHeight() && stride == 0) {
            System.arraycopy(buffer, 0, data, 0, data.length);
        } else {
            int rowWidth = image.getWidth() * 3;
            int rowLen = bitDepth * 3;
            // Image width 100 with left 5 and top 2 gives rowWidth 300 and start 15 + 600 = 615.
            int start = width * 3 + height * rowWidth;
            int pos = 0;
            for (int j = 0; j < colorType; j++) {
                System.arraycopy(buffer, pos, data, start, rowLen);
                start += rowWidth;
                pos += stride + rowLen;
            }
        }
    }

    @Override
    protected PixelWalker.PixelVisitor createSampleModel()
    {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected int readArgbPixel(SampleStream pixels)
    {
        // The masks stop sign extension, which would let a byte such as 0xF0 set the upper bits
        // and overwrite the other channels; bytes 0x10, 0x20, 0x30 give 0xFF302010.
        int b = pixels.readByte() & 255;
        int g = pixels.readByte() & 255;
        int r = pixels.readByte() & 255;
        int argb = 255 << 24 | r << 16 | g << 8 | b;
        return argb;
    }
}
