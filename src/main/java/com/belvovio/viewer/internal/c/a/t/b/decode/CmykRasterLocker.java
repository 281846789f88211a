/*
 * Fills a locked buffer with 4-byte pixels from a byte-backed source, either copying a rectangular
 * region row by row or copying the whole source array at once. Its writePixel converts a packed
 * RGB color to four bytes through the CMYK color space from ColorSpaces. The cursor callback
 * throws, so pixels reach this class only through fillBuffer or writePixel.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.shaded.imaging.core.drawing.color.ColorSpaces;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.shaded.imaging.core.drawing.raster.CursorBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;
import com.belvovio.viewer.internal.shaded.imaging.core.system.InvalidOperationException2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykRasterLocker extends CellRange {
    private ColorSpace cs = ColorSpaces.getCmykColorSpace();

    public CmykRasterLocker(RasterBitmap source, BitmapLockInfo lockInfo) {
        super(source, lockInfo);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        byte[] sourceBuffer = ((DataBufferByte) getDataBuffer()).getData();

        BufferedImage bitmap = getBitmap();

        // Any offset, any size that differs from the bitmap, or any row padding forces the
        // row-by-row copy. Only an exact full-bitmap lock with no padding copies the array in one
        // call, and that needs buffer to be at least as long as the source array.
        if (this.width != 0 || this.height != 0 || this.bitDepth != bitmap.getWidth() || this.colorType != bitmap.getHeight() || this.stride != 0) {
            int srcPixelLen = 4;
            int dstPixelLen = 4;

            int srcScanWidth = bitmap.getWidth() * srcPixelLen;
            int dstScanWidth = this.bitDepth * dstPixelLen;

            // Example: a bitmap 10 wide, offsets 2 and 3 and 4 pixels per row give source rows of
            // 40 bytes and destination rows of 16, and copying starts at 2*4 + 3*40 = 128.
            int srcIndex = this.width * srcPixelLen + this.height * srcScanWidth;
            int dstIndex = 0;

            for (int i = 0; i < this.colorType; i++) {
                System.arraycopy(sourceBuffer, srcIndex, buffer, dstIndex, dstScanWidth);
                srcIndex += srcScanWidth;
                // Each destination row is followed by this.stride padding bytes.
                dstIndex += this.stride + dstScanWidth;
            }
        } else {
            System.arraycopy(sourceBuffer, 0, buffer, 0, sourceBuffer.length);
        }
    }

    @Override
    protected CursorBlock.CursorVisitor createCallback() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void writePixel(int rgb, SampleStream stream) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;

        float rf = r / 255.0f;
        float gf = g / 255.0f;
        float bf = b / 255.0f;

        // Channels are scaled to 0..1, as ColorSpace.fromRGB expects, and four of the returned
        // components are read.
        float[] cmyk = cs.fromRGB(new float[]{rf, gf, bf});

        // Components are scaled back to 0..255 with truncation, so 0.999 becomes 254.
        int c = (int) (cmyk[0] * 255);
        int m = (int) (cmyk[1] * 255);
        int y = (int) (cmyk[2] * 255);
        int k = (int) (cmyk[3] * 255);

        stream.writeByte((byte) c);
        stream.writeByte((byte) m);
        stream.writeByte((byte) y);
        stream.writeByte((byte) k);
    }

    @Override
    protected int mapColor(int rgb) {
        return rgb;
    }
}
