/*
 * Writes a region of YCCK pixel bytes into the image's four-byte-per-pixel buffer, and converts
 * single YCCK pixels to opaque ARGB through the image's own color space. copyPixels moves data
 * from getSourceBytes into the image, which is the opposite direction to a region read.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.engine.graphics.imaging.core.colorspaces.StandardColorSpace;
import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckConverter extends AbstractPixelWriter {
    private StandardColorSpace colorSpace;

    public YcckConverter(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer pixelBuffer) {
        super(image, bitmapLock, pixelBuffer);
        // The cast requires the image's color space to be a StandardColorSpace; any other type
        // throws ClassCastException here.
        this.colorSpace = (StandardColorSpace) image.getImage().getColorModel().getColorSpace();
    }


    @Override
    protected void copyPixels() {
        final byte[] source = getSourceBytes();
        final byte[] data = ((DataBufferByte) getBuffer()).getData();
        final BufferedImage img = getImage();
        // For a whole-image region without row padding the two layouts match, so a single copy
        // fills the buffer.
        if (originX == 0 && originY == 0 && regionWidth == img.getWidth() && regionHeight == img.getHeight() && rowSkip == 0) {
            System.arraycopy(source, 0, data, 0, data.length);
        } else {
            int rowStride = img.getWidth() * 4;
            int rowSize = regionWidth * 4;
            // The destination starts at the region's first pixel in the image at 4 bytes per
            // pixel. The source is read from offset 0, with rowSkip padding after each row.
            int destOffset = originX * 4 + originY * rowStride;
            int sourceOffset = 0;
            for (int y = 0; y < regionHeight; y++) {
                System.arraycopy(source, sourceOffset, data, destOffset, rowSize);
                destOffset += rowStride;
                sourceOffset += rowSize + rowSkip;
            }
        }
    }


    @Override
    protected RegionIterator.CursorVisitor createWriter() {
        throw new InvalidOperationException2("This method must not be called!");
    }


    @Override
    protected void rejectNonYcck() {
        throw new InvalidOperationException2("Ycck unlocker can process only YCCK image");
    }


    @Override
    protected int toArgbPixel(ByteCursor reader) {
        // The four reads consume one pixel in Y, Cb, Cr, K order, and each value is scaled from
        // 0–255 down to 0–1.
        float normY = (reader.read() & 0xFF) / 255.0F;
        float normCb = (reader.read() & 0xFF) / 255.0F;
        float normCr = (reader.read() & 0xFF) / 255.0F;
        float normK = (reader.read() & 0xFF) / 255.0F;

        float[] rgbValues = colorSpace.toRGB(new float[]{normY, normCb, normCr, normK});

        // Each component is scaled back up and truncated, so 0.5 becomes 127.
        int r = (int) (rgbValues[0] * 255.0F);
        int g = (int) (rgbValues[1] * 255.0F);
        int b = (int) (rgbValues[2] * 255.0F);

        // Alpha is always set to 0xFF, so every result is opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
