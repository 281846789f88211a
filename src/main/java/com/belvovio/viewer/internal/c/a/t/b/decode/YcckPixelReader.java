/*
 * Moves YCCK pixel bytes, four per pixel, into the bitmap's byte buffer unchanged, and converts
 * single pixels to ARGB through the bitmap's own YcckColorSpace. decodeRows does one bulk copy for
 * an unpadded full-bitmap lock, and otherwise one copy per row with the source advancing by row
 * bytes plus stride. readArgb scales each byte to 0..1 and lets the color space compute RGB.
 * createWriter and validateYcck both throw whenever they are called.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.components.imaging.platform.system.InvalidOperationException2;
import com.belvovio.viewer.internal.components.imaging.platform.drawing.colorspaces.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;

public class YcckPixelReader extends RasterReader {
    private final YcckColorSpace ycckColorSpace;


    public YcckPixelReader(RasterBitmap bitmap, BitmapLockInfo bitmapLockInfo, RasterFrame rasterFrame) {
        super(bitmap, bitmapLockInfo, rasterFrame);
        final ColorModel colorModel = bitmap.getBufferedImage().getColorModel();
        // The cast requires the bitmap's color model to use a YcckColorSpace; any other color
        // space makes construction fail with ClassCastException.
        this.ycckColorSpace = (YcckColorSpace) colorModel.getColorSpace();
    }

    @Override
    protected void decodeRows() {
        byte[] inputData = this.getPixelBytes();
        byte[] outputData = ((DataBufferByte) this.getDataBuffer9()).getData();
        BufferedImage output = this.getBitmap();
        if (this.x == 0 && this.y == 0 && this.width == output.getWidth() && this.height == output.getHeight() && this.stride == 0) {
            // Copies exactly outputData.length bytes, so the input must be at least as long as the
            // bitmap buffer.
            System.arraycopy(inputData, 0, outputData, 0, outputData.length);
        } else {
            int destOffset = 4 * output.getWidth();
            int srcRowBytes = 4 * this.width;
            // Byte offset of the lock's top-left pixel at 4 bytes per pixel; e.g. x = 3 and y = 1
            // in a 20-pixel-wide bitmap give 12 + 80 = 92.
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
    protected void validateYcck() {
        throw new InvalidOperationException2("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readArgb(final SampleStream stream) {
        float c = (stream.readByte() & 0xFF) / 255.0f;
        float m = (stream.readByte() & 0xFF) / 255.0f;
        float y = (stream.readByte() & 0xFF) / 255.0f;
        float k = (stream.readByte() & 0xFF) / 255.0f;

        // The four scaled bytes are passed in the order they were read, and a byte of 255 becomes
        // 1.0.
        float[] rgb = ycckColorSpace.toRGB(new float[]{c, m, y, k});

        // Channels are truncated after scaling back to 0..255, and the alpha bits are fixed at
        // 255.
        return 255 << 24 | ((int) (rgb[0] * 255)) << 16 | ((int) (rgb[1] * 255)) << 8 | (int) (rgb[2] * 255);
    }
}
