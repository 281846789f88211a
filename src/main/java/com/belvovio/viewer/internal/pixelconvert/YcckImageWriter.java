/*
 * Copies four-byte pixels from a YCCK image's byte buffer into a destination; writeValue converts
 * a single color through the image's color space into four bytes. fillFromImage, mapColor and
 * createWriterCallback all throw, so image bytes are produced only through fillBytes.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.shared.core.engine.colorspaces.StandardColorSpace;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator.CursorVisitor;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.drawing.RasterImage2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckImageWriter extends AbstractRowDecoder {
    private StandardColorSpace colorSpace;

    public YcckImageWriter(RasterImage2 image, BitmapLock locker) {
        super(image, locker);

        // The cast throws ClassCastException unless the image's color space is a
        // StandardColorSpace.
        colorSpace = (StandardColorSpace) image.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void fillBytes(byte[] destination) {
        byte[] buffer = ((DataBufferByte) getDataBuffer2()).getData();

        BufferedImage image = getImage();
        // When the region covers the whole image with no padding, the buffer is copied in one
        // step, and the destination must hold at least buffer.length bytes.
        if (left == 0 && top == 0 && pixelFormat == image.getWidth() && depth == image.getHeight() && stride == 0) {
            System.arraycopy(buffer, 0, destination, 0, buffer.length);
            return;
        }

        // At four bytes per pixel, width 100, left 10, top 2 and pixelFormat 20 give srcScan 400,
        // targetScan 80 and a start offset of 840.
        int srcScan = image.getWidth() * 4;
        int targetScan = pixelFormat * 4;

        int srcOffset = left * 4 + top * srcScan;

        int targetOffset = 0;

        for (int h = 0; h < depth; h++) {
            System.arraycopy(buffer, srcOffset, destination, targetOffset, targetScan);
            srcOffset += srcScan;
            // Destination rows are targetScan plus stride bytes apart, while source rows are one
            // full image row apart.
            targetOffset += targetScan + stride;
        }
    }

    @Override
    protected CursorVisitor createWriterCallback() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void fillFromImage(byte[] destination) {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writeValue(int value, ByteCursor target) {
        float l = (float) ((value >> 16) & 0xff);
        float a = (float) ((value >> 8) & 0xff);
        float b = (float) ((value) & 0xff);

        // The three low bytes of value are scaled to the range 0 to 1, and fromRGB must return at
        // least four components.
        float[] res = colorSpace.fromRGB(new float[]{l / 255, a / 255, b / 255});

        // Components are scaled back to 0 to 255 and truncated, so 1.0 becomes 255 and is stored
        // as the byte 0xFF.
        target.write((byte) (res[0] * 255));
        target.write((byte) (res[1] * 255));
        target.write((byte) (res[2] * 255));
        target.write((byte) (res[3] * 255));
    }

    @Override
    protected int mapColor(int argb) {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }
}
