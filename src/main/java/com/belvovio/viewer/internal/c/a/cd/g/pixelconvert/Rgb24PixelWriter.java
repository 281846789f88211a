/*
 * Copies a region of a 3-byte-per-pixel raster into a byte array. It copies in one block when the
 * whole bitmap is wanted and rows carry no padding. Otherwise it copies row by row and skips
 * byteCount bytes after each destination row. writePixel turns an ARGB int into three bytes,
 * mapColor returns colors unchanged, and the per-pixel visitor path is disabled.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24PixelWriter extends ConvertingDecoder {

    public Rgb24PixelWriter(RasterBitmap bitmap, LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected void fillBytes(byte[] bytes) {
        byte[] bitPixels = ((DataBufferByte) getDataBuffer3()).getData();
        BufferedImage bitmap = getBitmap();
        if (left == 0 && top == 0 && width == bitmap.getWidth() && height == bitmap.getHeight() && byteCount == 0) {
            System.arraycopy(bitPixels, 0, bytes, 0, bitPixels.length);
        } else {
            int srcStride = bitmap.getWidth() * 3;
            int dstStride = width * 3;
            // With a 10-pixel-wide bitmap and a region at left 2, top 1, copying starts at byte
            // 2*3 + 1*30 = 36.
            int bitPixelsIndex = left * 3 + top * srcStride;
            int resultIndex = 0;

            for (int i = 0; i < height; ++i) {
                System.arraycopy(bitPixels, bitPixelsIndex, bytes, resultIndex, dstStride);
                bitPixelsIndex += srcStride;
                resultIndex += byteCount + dstStride;
            }
        }
    }

    @Override
    protected DualRegionWalker.PixelVisitor createWriter() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void writePixel(int color, ByteCursor stream) {
        byte r = (byte) (color >> 16 & 255);
        byte g = (byte) (color >> 8 & 255);
        byte b = (byte) (color & 255);
        // Blue goes first and alpha is dropped, so 0xFF112233 yields 0x33, 0x22, 0x11.
        stream.writeByte(b);
        stream.writeByte(g);
        stream.writeByte(r);
    }

    @Override
    protected int mapColor(int color) {
        return color;
    }
}
