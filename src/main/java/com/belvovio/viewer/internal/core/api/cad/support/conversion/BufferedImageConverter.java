/*
 * Copies a rectangle of ARGB pixels from a java.awt BufferedImage into a new raster image of the
 * rectangle's size, with the copied pixels placed at its origin. The raster's options object is
 * created by reflection and given a ProviderStreamSource before RasterImage2.create uses it. The
 * three checked reflection exceptions are rethrown as DataLengthException. toRasterImage passes
 * the whole image as the rectangle.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.core.imaging.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;

import java.awt.image.BufferedImage;

public final class BufferedImageConverter {

    public static RasterImageBase toRasterRegion(BufferedImage inputImage, Rectangle2 bounds) {
        Class<?> clazz;
        int[] pixels;
        // getRGB with a scansize equal to the width packs rows back to back: bounds (10, 20, 4, 3)
        // give 12 ints, and region pixel (x, y) sits at (y - 20) * 4 + (x - 10). The bounds must
        // lie inside the image.
        pixels = inputImage.getRGB(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), null, 0, bounds.getWidth());
        try {
            // the options class is resolved by name, PNG first and BMP as the fallback
            clazz = Class.forName(RasterImage2.class.getPackage().getName() + ".imageoptions.PngOptions");
            if (clazz == null) {
                clazz = Class.forName(RasterImage2.class.getPackage().getName() + ".imageoptions.BmpOptions");
            }
            if (clazz == null) {
                throw new com.belvovio.viewer.internal.core.imaging.codepages.errors.DataLengthException("PNG/BMP image is unsupported.");
            }
            ImageOptionsBase options = (ImageOptionsBase) clazz.newInstance();
            options.setTrackInfo(new ProviderStreamSource());
            RasterImageBase outputImage = (RasterImageBase) RasterImage2.create(options, bounds.getWidth(), bounds.getHeight());
            // Writing to a rectangle at 0,0 with the same width and height lays the packed array
            // over the new image's full area, row by row.
            outputImage.writeRegion(new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight()), pixels);
            return outputImage;
        } catch (IllegalAccessException e) {
            throw new com.belvovio.viewer.internal.core.imaging.codepages.errors.DataLengthException("PNG/BMP image is unsupported.", e);
        } catch (InstantiationException e) {
            throw new com.belvovio.viewer.internal.core.imaging.codepages.errors.DataLengthException("PNG/BMP image is unsupported.", e);
        } catch (ClassNotFoundException e) {
            throw new com.belvovio.viewer.internal.core.imaging.codepages.errors.DataLengthException("PNG/BMP image is unsupported.", e);
        }
    }

    public static RasterImageBase toRasterImage(BufferedImage inputImage) {
        return toRasterRegion(inputImage, new Rectangle2(0, 0, inputImage.getWidth(), inputImage.getHeight()));
    }
}
