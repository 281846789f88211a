/*
 * Copies a region of a 4-byte-per-pixel raster into a byte array without changing the values. It
 * copies in one block when the whole bitmap is requested with no row padding, and one row at a
 * time otherwise. writePixel separately turns an RGB int into four bytes through colorSpace, and
 * the per-pixel visitor path is disabled.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.components.modules.imaging.support.colorspace.GammaCmykColorSpace;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykPixelWriter extends ConvertingDecoder {
    private ColorSpace colorSpace = GammaCmykColorSpace.getInstance();

    public CmykPixelWriter(RasterBitmap bitmap, LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected void fillBytes(byte[] bytes) {
        byte[] bitPixels = ((DataBufferByte) this.getDataBuffer3()).getData();
        BufferedImage bitmap = this.getBitmap();
        if (this.left == 0 && this.top == 0 && this.width == bitmap.getWidth() && this.height == bitmap.getHeight() && this.byteCount == 0) {
            // The full-buffer copy needs the destination to hold at least bitPixels.length bytes.
            System.arraycopy(bitPixels, 0, bytes, 0, bitPixels.length);
        } else {
            int srcStride = bitmap.getWidth() * 4;
            int dstStride = this.width * 4;
            // For a 10-pixel-wide bitmap and a region at left 2, top 1, the first row starts at
            // byte 2*4 + 1*40 = 48, and each later row starts 40 bytes further on.
            int bitPixelsIndex = this.left * 4 + this.top * srcStride;
            int resultIndex = 0;

            for (int i = 0; i < this.height; ++i) {
                System.arraycopy(bitPixels, bitPixelsIndex, bytes, resultIndex, dstStride);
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
    protected void writePixel(int argb, ByteCursor stream) {
        // Each channel is scaled to 0..1 before conversion, and alpha is not passed on.
        float[] bytes = this.colorSpace.fromRGB(new float[]{(float) (argb >> 16 & 255) / 255.0F, (float) (argb >> 8 & 255) / 255.0F, (float) (argb & 255) / 255.0F});
        // Components are scaled back by 255 and truncated, so 0.5 becomes 127.
        stream.writeByte((byte) ((int) (255.0F * bytes[0])));
        stream.writeByte((byte) ((int) (255.0F * bytes[1])));
        stream.writeByte((byte) ((int) (255.0F * bytes[2])));
        stream.writeByte((byte) ((int) (255.0F * bytes[3])));
    }

    @Override
    protected int mapColor(int color) {
        return color;
    }
}
