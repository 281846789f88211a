/*
 * Copies a region of a one-bit-per-pixel raster into a byte array. When the region starts on a
 * byte boundary, copyPackedRows copies whole bytes row by row. Otherwise fillBytes walks every
 * pixel, reads band 0 and writes the sample through the BitCursor built by createPixelSource.
 * mapColor reduces an RGB color to 0 or 1 with a brightness test plus a rejection rule.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.raster.iterate.BitCursor;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.RegionWalker;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BilevelPixelWriter extends AbstractPixelConverter {
    private final double redWeight   = 0.212655;
    private final double greenWeight = 0.715158;
    private final double blueWeight  = 0.072187;

    public BilevelPixelWriter(RasterBitmap bitmap, LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected void fillBytes(byte[] bytes) {
        // A left edge that is a multiple of 8 means each source row of the region begins on a
        // whole byte, so no bit shifting is needed.
        if (this.left % 8 == 0) {
            this.copyPackedRows(bytes, this.left, this.top, this.width, this.height);
        } else {
            final WritableRaster rasterSrc = getRaster3();
            createStream(bytes).forEachPixel(new RegionWalker.RegionVisitor() {
                @Override
                public void visit(int destX, int destY, int srcX, int srcY, ByteCursor stream) {
                    int sample = rasterSrc.getSample(srcX, srcY, 0);
                    writePixel(sample, stream);
                }
            });
        }

    }

    private void copyPackedRows(byte[] bytes, int left, int top, int width, int height) {
        byte[] bitPixels = ((DataBufferByte) this.getDataBuffer3()).getData();
        // Bytes per row round up: a width of 13 pixels takes 2 bytes, and bitOffset is then 5, the
        // number of used bits in the last byte.
        int srcStride = (int) Math.ceil((double) ((float) this.getBitmap().getWidth() / 8.0F));
        int dstStride = (int) Math.ceil((double) ((float) width / 8.0F));
        int bitOffset = width % 8;
        int resultIndex = 0;
        int bitPixelsIndex = left / 8 + top * srcStride;

        for (int i = 0; i < height; ++i) {
            if (bitOffset == 0) {
                System.arraycopy(bitPixels, bitPixelsIndex, bytes, resultIndex, dstStride);
            } else {
                // For bitOffset 5 the mask is (255 << 3) & 255 = 0xF8, which keeps the five high
                // bits of the final byte and clears the three low ones.
                System.arraycopy(bitPixels, bitPixelsIndex, bytes, resultIndex, dstStride - 1);
                // keep only the bits of the last byte that belong to the row
                bytes[resultIndex + dstStride - 1] = (byte) (bitPixels[bitPixelsIndex + dstStride - 1] & 255 << 8 - bitOffset & 255);
            }

            bitPixelsIndex += srcStride;
            resultIndex += this.byteCount + dstStride;
        }

    }

    @Override
    protected ByteCursor createPixelSource(byte[] bytes) {
        return new BitCursor(this.width, this.byteCount, bytes);
    }

    @Override
    protected void writePixel(int argb, ByteCursor stream) {
        stream.writeByte((byte) argb);
    }

    private boolean isRawLayout(int r, int g, int b) {
        // True when one channel is below 176, another is below 128 and the third is below 96, for
        // any assignment of the three channels to those limits.
        return r < 176 && g < 128 && b < 96 || r < 176 && g < 96 && b < 128 || b < 176 && g < 128 && r < 96 || b < 176 && g < 96 && r < 128 || g < 176 && r < 128 && b < 96 || g < 176 && r < 96 && b < 128;
    }

    private float averageLuma(int r, int g, int b) {
        return (float) (r + g + b) / 3.0F;
    }

    @Override
    protected int mapColor(int color) {
        int r = color >> 16 & 255;
        int g = color >> 8 & 255;
        int b = color & 255;
        // Example: r 127, g 175, b 95 averages 132.3, which is above 127, but it matches g < 176,
        // r < 128, b < 96, so the result is 0. r = g = b = 128 matches no pattern and yields 1.
        return this.averageLuma(r, g, b) > 127.0F && !this.isRawLayout(r, g, b) ? 1 : 0;
    }
}
