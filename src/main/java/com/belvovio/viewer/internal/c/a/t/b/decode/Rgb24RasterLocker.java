/*
 * Fills a locked buffer with 3-byte pixels from a byte-backed source and encodes packed RGB colors
 * as blue, green, red bytes. fillBuffer copies either a region row by row or the whole source
 * array; the cursor callback throws.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.shaded.imaging.core.drawing.raster.CursorBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;
import com.belvovio.viewer.internal.shaded.imaging.core.system.InvalidOperationException2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24RasterLocker extends CellRange {
    public Rgb24RasterLocker(RasterBitmap source, BitmapLockInfo lockInfo) {
        super(source, lockInfo);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        byte[] sourceBuffer = ((DataBufferByte) getDataBuffer()).getData();

        BufferedImage bitmap = getBitmap();

        // The copy goes row by row unless the lock covers exactly the full bitmap at offset zero
        // with no padding. The single-copy branch needs buffer to be at least as long as the
        // source array.
        if (this.width != 0 || this.height != 0 || this.bitDepth != bitmap.getWidth() || this.colorType != bitmap.getHeight() || this.stride != 0) {
            int srcPixelLen = 3;
            int dstPixelLen = 3;

            int srcScanWidth = bitmap.getWidth() * srcPixelLen;
            int dstScanWidth = this.bitDepth * dstPixelLen;

            // Example: a bitmap 20 wide with offsets 1 and 2 gives rows of 60 bytes, and copying
            // starts at 3 + 120 = 123.
            int srcIndex = this.width * srcPixelLen + this.height * srcScanWidth;
            int dstIndex = 0;

            for (int i = 0; i < this.colorType; i++) {
                System.arraycopy(sourceBuffer, srcIndex, buffer, dstIndex, dstScanWidth);
                srcIndex += srcScanWidth;
                // Destination rows are dstScanWidth bytes plus this.stride padding bytes.
                dstIndex += this.stride + dstScanWidth;
            }
        } else
            System.arraycopy(sourceBuffer, 0, buffer, 0, sourceBuffer.length);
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
        // Example: 0x00112233 is written as 0x33, 0x22, 0x11; any alpha byte is dropped.
        stream.writeByte((byte) b);
        stream.writeByte((byte) g);
        stream.writeByte((byte) r);
    }

    @Override
    protected int mapColor(int rgb) {
        // Colors pass to writePixel unchanged.
        return rgb;
    }
}
