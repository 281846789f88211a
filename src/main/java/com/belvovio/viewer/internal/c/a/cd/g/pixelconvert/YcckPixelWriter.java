/*
 * Converts a region of a 4-byte-per-pixel YCCK raster into CMYK bytes by handing the work to the
 * image's own YcckColorSpace. It converts the whole buffer in one call, or row by row with
 * byteCount padding skipped after each destination row. Only fillBytes does any work; the visitor,
 * packPixels, writePixel and mapColor paths all throw InvalidOperationException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.components.modules.imaging.support.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckPixelWriter extends ConvertingDecoder {
    private YcckColorSpace colorSpace;

    public YcckPixelWriter(RasterBitmap bitmap, LockInfo lockInfo) {
        super(bitmap, lockInfo);
        // The cast throws ClassCastException when the image's color model uses any other color
        // space, so construction already rejects such images.
        this.colorSpace = (YcckColorSpace) bitmap.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void fillBytes(byte[] bytes) {
        byte[] bitPixels = ((DataBufferByte) this.getDataBuffer3()).getData();
        BufferedImage bitmap = this.getBitmap();
        if (this.left == 0 && this.top == 0 && this.width == bitmap.getWidth() && this.height == bitmap.getHeight() && this.byteCount == 0) {
            // The last argument is a pixel count, not a byte count: a 100-byte buffer holds 25
            // pixels.
            this.colorSpace.ycckToCmykPixels(bitPixels, 0, bytes, 0, bitPixels.length / 4);
        } else {
            int srcStride = bitmap.getWidth() * 4;
            int dstStride = this.width * 4;
            int bitPixelsIndex = this.left * 4 + this.top * srcStride;
            int resultIndex = 0;

            for (int i = 0; i < this.height; ++i) {
                // dstStride / 4 equals the region width in pixels, while the source index still
                // advances by a full bitmap row.
                this.colorSpace.ycckToCmykPixels(bitPixels, bitPixelsIndex, bytes, resultIndex, dstStride / 4);
                bitPixelsIndex += srcStride;
                resultIndex += this.byteCount + dstStride;
            }
        }

    }

    @Override
    protected DualRegionWalker.PixelVisitor createWriter() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void packPixels(byte[] bytes) {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writePixel(int argb, ByteCursor stream) {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }

    @Override
    protected int mapColor(int color) {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }
}
