/*
 * Extracts pixels from the image's byte raster into a caller-supplied array, and converts single
 * packed RGB values through the color space from ColorSpaceProvider. fillBytes copies the raster
 * either in one call or row by row. writeValue turns a packed int into four bytes via
 * ColorSpace.fromRGB. mapColor passes colors through unchanged, and the cursor callback throws.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.colorspace.ColorSpaceProvider;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.CursorVisitor;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ColorSpaceConverter extends AbstractRowDecoder {
    private ColorSpace colorSpace = ColorSpaceProvider.getColorSpace();

    public ColorSpaceConverter(RasterImage2 image, BitmapLock bitmapLock) {
        super(image, bitmapLock);
    }

    @Override
    protected void fillBytes(byte[] targetData) {
        byte[] sourceData = ((DataBufferByte) getDataBuffer2()).getData();
        BufferedImage image = getImage();

        // When the region is the whole image at the origin with no extra stride, the raster is
        // copied in one call, so targetData must be at least as long as the raster's data.
        if (left == 0 && top == 0 && pixelFormat == image.getWidth() && depth == image.getHeight() && stride == 0) {
            System.arraycopy(sourceData, 0, targetData, 0, sourceData.length);
        } else {
            int imageStride = image.getWidth() * 4;
            int regionWidth = this.pixelFormat * 4;

            int sourceOffset = left * 4 + top * imageStride;
            int targetOffset = 0;
            // Each target row advances by the region's byte width plus stride, so stride becomes
            // padding after every copied row. For example, width 5 and stride 4 give 24 bytes per
            // row.
            int strideRegionWidth = stride + regionWidth;

            for (int i = 0; i < this.depth; i++) {
                System.arraycopy(sourceData, sourceOffset, targetData, targetOffset, regionWidth);
                sourceOffset += imageStride;
                targetOffset += strideRegionWidth;
            }
        }

    }

    @Override
    protected CursorVisitor createWriterCallback() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void writeValue(int value, ByteCursor byteCursor) {
        // Takes red, green and blue from bits 16–23, 8–15 and 0–7 and scales each to 0..1, the
        // range fromRGB expects.
        float[] values = {(float) ((value >> 16) & 0xFF) / 255.f, (float) ((value >> 8) & 0xFF) / 255.f, (float) (value & 0xFF) / 255.f};
        values = colorSpace.fromRGB(values);

        // Reads four components from the fromRGB result, so the provided color space must yield at
        // least four. Each component is scaled back to 0..255 by truncation and written in index
        // order.
        int b = (int) (values[0] * 255);
        int g = (int) (values[1] * 255);
        int r = (int) (values[2] * 255);
        int a = (int) (values[3] * 255);

        byteCursor.write((byte) (b & 0xFF));
        byteCursor.write((byte) (g & 0xFF));
        byteCursor.write((byte) (r & 0xFF));
        byteCursor.write((byte) (a & 0xFF));
    }

    @Override
    protected int mapColor(int color) {
        return color;
    }
}
