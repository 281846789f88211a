/*
 * Copies a rectangle of a bitmap out into a new RasterData in the target format. toImage validates
 * the region and format, then allocates stride*height bytes. Unless skipFill is set, it either
 * lets a subclass fill the buffer directly when source and target formats match, or walks the
 * region. The walk reads each pixel as an RGB int through the image's ColorModel, remaps it and
 * writes it with subclass hooks. Subclasses supply fillBuffer, writeSample and remapSample.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelConverter;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RegionWalker;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractPixelConverter extends PixelConverter implements PixelReader {
    protected AbstractPixelConverter(Bitmap2 bitmap, PixelFormat2 pixelFormat) {
        super(bitmap, pixelFormat);
    }

    @Override
    public RasterData toImage(boolean skipFill) {
        // Runs before allocation, so an out-of-range region or a rejected format throws
        // ArgumentException instead of producing a buffer.
        validateArguments();
        // With skipFill the buffer stays all zero and is still returned inside the RasterData.
        byte[] bits = new byte[stride * height];
        if (!skipFill) {
            if (getSourceFormat() == getTargetFormat()) {
                fillBuffer(bits);
            } else {
                fillFromRaster(bits);
            }
        }
        return new RasterData(width, height, getTargetFormat(), stride, 0, bits);
    }

    protected abstract void fillBuffer(byte[] buffer);

    protected void fillFromRaster(byte[] buffer) {
        final BufferedImage bitmap = getBitmap();
        final ColorModel colorModel = bitmap.getColorModel();
        final WritableRaster raster = bitmap.getRaster();
        // One scratch array is reused for every pixel, so getDataElements fills it in place
        // instead of allocating per pixel.
        final Object samples = createSampleArray(raster);
        RegionWalker.RegionVisitor visitor = new RegionWalker.RegionVisitor() {
            @Override
            public void visit(int localX, int localY, int x, int y, PixelStream target) {
                // getRGB turns the pixel's data elements into an int in the default ARGB layout,
                // whatever the raster's own sample layout is.
                int pixel = colorModel.getRGB(raster.getDataElements(x, y, samples));
                int remappedPixel = remapSample(pixel);
                writeSample(remappedPixel, target);
            }
        };
        createImageData(buffer).walk(visitor);
    }

    protected abstract void writeSample(int pixel, PixelStream stream);

    protected abstract int remapSample(int pixel);

    /**
     * Rejects a region that starts left of or above the source, is empty, or runs past the
     * source's right or bottom edge. For example, left 10 with width 5 on a 12-pixel-wide source
     * fails because 15 > 12. It then rejects certain target format and type combinations by their
     * numeric codes.
     */
    protected void validateArguments() {
        if (left < 0
                || top < 0
                || width < 1
                || height < 1
                || left + width > source.getWidth()
                || top + height > source.getHeight()) {
            reject();
        }
        int targetFormat = getTargetFormat();
        if (getSourceFormat() != 1052676 && targetFormat == 1052676 && hasAlpha(getTargetType())) {
            reject();
        }
        if (getTargetType() == 4) {
            reject();
        }
        if (targetFormat == 131072
                || targetFormat == 2097152
                || targetFormat == 262144
                || targetFormat == 0
                || targetFormat == 1048576
                || targetFormat == 65536
                || targetFormat == 15
                || targetFormat == 524288) {
            reject();
        }
    }

    /**
     * Every rejection throws the same ArgumentException message, so the exception does not tell
     * which check failed.
     */
    private void reject() {
        throw new ArgumentException("Parameter 'format' is not valid");
    }
}
