/*
 * Copies a locked rectangle of 4-byte pixels into the bitmap's byte buffer, rotating each pixel's
 * bytes so the last source byte comes first. decodeRows does one contiguous copy when the lock
 * covers the whole bitmap with no padding. Otherwise it copies row by row, advancing the
 * destination by the bitmap's row width and the source by the row plus the stride. Per-pixel
 * visitor writing is not supported, because createWriter throws.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.components.imaging.platform.system.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;

import java.awt.image.DataBufferByte;

public class ArgbShiftReader extends AbgrPixelReader {
    public ArgbShiftReader(final RasterBitmap bitmap, final BitmapLockInfo bitmapLockInfo, final RasterFrame rasterFrame) {
        super(bitmap, bitmapLockInfo, rasterFrame);
    }

    @Override
    protected void decodeRows() {
        final byte[] pixelBytes = getPixelBytes();
        final DataBufferByte dataBuffer = (DataBufferByte) this.getDataBuffer9();
        final byte[] imageData = dataBuffer.getData();
        if (this.x == 0 && this.y == 0 && this.width == this.getBitmap().getWidth() && this.height == this.getBitmap().getHeight()
                && this.stride == 0) {
            // Whole-bitmap lock without stride padding: the data is handled as one run of
            // width*height pixels.
            copyArgbRow(pixelBytes, imageData, 0, 0, this.width * this.height);
        } else {
            final int offset = this.getBitmap().getWidth() * 4;
            final int width = 4 * this.width;
            // The destination starts at the lock's top-left byte; e.g. bitmap width 10 with x = 2
            // and y = 3 gives offset 40 and start index 8 + 120 = 128.
            int imageIdx = this.x * 4 + offset * this.y;
            int pixelIdx = 0;
            for (int row = 0; row < this.height; ++row) {
                copyArgbRow(pixelBytes, imageData, pixelIdx, imageIdx, this.width);
                imageIdx += offset;
                // Source rows are packed with stride extra bytes after each row, while destination
                // rows always span the full bitmap width.
                pixelIdx += this.stride + width;
            }
        }
    }

    // Moves the fourth byte of each source pixel to the front of the destination pixel.
    private void copyArgbRow(final byte[] src, final byte[] dest, final int srcIdx, final int destIdx, final int pixelCount) {
        int from = srcIdx;
        int to = destIdx;
        for (int col = 0; col < pixelCount; ++col) {
            // Source bytes s0 s1 s2 s3 land as s3 s0 s1 s2; both indexes move four bytes per
            // pixel, so pixelCount pixels touch 4 * pixelCount bytes on each side.
            dest[to] = src[from + 3];
            dest[to + 1] = src[from];
            dest[to + 2] = src[from + 1];
            dest[to + 3] = src[from + 2];
            from += 4;
            to += 4;
        }
    }

    @Override
    protected PixelBlock.PixelVisitor createWriter() {
        // Any caller that asks this reader for a per-pixel writer fails here, even though the
        // parent class returns one.
        throw new InvalidOperationException2("This method must not be called!");
    }
}
