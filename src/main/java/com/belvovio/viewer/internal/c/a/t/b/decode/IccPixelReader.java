/*
 * Copies 4-byte-per-pixel data into the bitmap's byte buffer unchanged, and converts single pixels
 * to ARGB through the color space that ColorSpaces supplies. decodeRows uses one bulk copy for an
 * unpadded full-bitmap lock and a row-by-row copy otherwise. readArgb scales each byte to 0..1,
 * hands all four values to toRGB, and rescales the first three results. createWriter throws, so
 * per-pixel visitor writing is unavailable.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.components.imaging.platform.system.InvalidOperationException2;
import com.belvovio.viewer.internal.components.imaging.platform.drawing.colorspaces.ColorSpaces;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IccPixelReader extends RasterReader {
    private ColorSpace colorSpace;

    public IccPixelReader(RasterBitmap bitmap, BitmapLockInfo bitmapLockInfo, RasterFrame rasterFrame) {
        super(bitmap, bitmapLockInfo, rasterFrame);
        this.colorSpace = ColorSpaces.getColorSpace();
    }

    @Override
    protected void decodeRows() {
        byte[] inputData = this.getPixelBytes();
        byte[] outputData = ((DataBufferByte) this.getDataBuffer9()).getData();
        BufferedImage output = this.getBitmap();
        if (this.x == 0 && this.y == 0 && this.width == output.getWidth() && this.height == output.getHeight() && this.stride == 0) {
            // The fast path copies outputData.length bytes, so the input array must hold at least
            // the whole bitmap.
            System.arraycopy(inputData, 0, outputData, 0, outputData.length);
        } else {
            int destOffset = 4 * output.getWidth();
            int srcRowBytes = 4 * this.width;
            // Example: bitmap width 50 with x = 5 and y = 2 starts at 20 + 400 = 420 bytes; each
            // row then advances 200 bytes in the destination and 4 * width + stride in the source.
            int destPos = 4 * this.x + destOffset * this.y;
            int srcPos = 0;
            for (int row = 0; row < this.height; ++row) {
                System.arraycopy(inputData, srcPos, outputData, destPos, srcRowBytes);
                destPos += destOffset;
                srcPos += this.stride + srcRowBytes;
            }
        }
    }

    @Override
    protected PixelBlock.PixelVisitor createWriter() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected int readArgb(final SampleStream stream) {
        float r = (stream.readByte() & 0xFF) / 255.0f;
        float g = (stream.readByte() & 0xFF) / 255.0f;
        float b = (stream.readByte() & 0xFF) / 255.0f;
        float a = (stream.readByte() & 0xFF) / 255.0f;
        float[] rgb = colorSpace.toRGB(new float[]{r, g, b, a});
        // Each channel is truncated rather than rounded, so 0.5 becomes 127. The alpha bits are
        // fixed at 255, and the fourth input byte only feeds toRGB.
        return 255 << 24 | ((int) (rgb[0] * 255)) << 16 | ((int) (rgb[1] * 255)) << 8 | (int) (rgb[2] * 255);
    }
}
