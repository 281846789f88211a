/*
 * Builds a PixelBuffer from an image region for subclasses. createSource validates the region and
 * format with checkFormat, then allocates bytesPerRow * depth bytes. It fills them either by a raw
 * subclass copy in fillBytes or pixel by pixel in fillFromImage, which runs each color model ARGB
 * value through mapColor and then writeValue.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.c.a.a.c.bitmaps.ImageConverter;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionWalker.PixelVisitor;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class RasterImageBase extends ImageConverter implements RasterSourceProvider {
    protected RasterImageBase(RasterImage2 image, BitmapLock bitmapLock) {
        super(image, bitmapLock);
    }

    @Override
    public PixelBuffer createSource(boolean unsigned) {
        checkFormat();
        byte[] bytes = new byte[bytesPerRow * depth];
        // With unsigned true, no fill runs and the bytes stay zero.
        if (!unsigned) {
            // The raw copy is used only when getSourceWidth() equals getRegionHeight(); any other
            // pair is converted pixel by pixel.
            if (getSourceWidth() == getRegionHeight()) {
                fillBytes(bytes);
            } else {
                fillFromImage(bytes);
            }
        }

        return new PixelBuffer(pixelFormat, depth, getRegionHeight(), bytesPerRow, 0, bytes);
    }

    protected abstract void fillBytes(byte[] destination);

    protected void fillFromImage(byte[] destination) {
        final BufferedImage img = getImage();
        final ColorModel colorModel = img.getColorModel();
        final WritableRaster raster = img.getRaster();
        // One sample array is created here and refilled by getDataElements for every pixel.
        final Object sampleArray = createSampleArray(raster);

        createRegionWalker(destination).walk(new PixelVisitor() {
            @Override
            public void visit(int chunkX, int chunkY, int x, int y, ByteCursor target) {
                int argb = colorModel.getRGB(raster.getDataElements(x, y, sampleArray));
                int mappedArgb = mapColor(argb);
                writeValue(mappedArgb, target);
            }
        });
    }

    protected abstract void writeValue(int value, ByteCursor target);

    protected abstract int mapColor(int argb);

    protected void checkFormat() {
        // The region must lie inside the image: left 5 with pixelFormat 10 on a width of 12 ends
        // at 15 and is rejected.
        if (left < 0 || top < 0 || pixelFormat < 1 || depth < 1 || left + pixelFormat > image.getWidth4() || top + depth > image.getHeight4()) {
            throwInvalidFormat();
        }
        int format = getRegionHeight();
        // A getRegionHeight() of 0x101004 is rejected when getSourceWidth() differs from it and
        // hasAlphaFlag holds for getRegionWidth().
        if (getSourceWidth() != 0x101004 && format == 0x101004 && hasAlphaFlag(getRegionWidth())) {
            throwInvalidFormat();
        }

        if (getRegionWidth() == 4) {
            throwInvalidFormat();
        }

        // These getRegionHeight() values are refused whatever the other settings are.
        if (format == 0x20000 || format == 0x200000 || format == 0x40000 || format == 0x0 || format == 0x100000
                || format == 0x010000 || format == 0x000F || format == 0x80000) {
            throwInvalidFormat();
        }
    }

    private void throwInvalidFormat() {
        throw new ArgumentException2("Parameter 'format' is not valid");
    }
}
