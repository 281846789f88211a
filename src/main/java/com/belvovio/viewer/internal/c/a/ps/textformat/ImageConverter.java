/*
 * Copies the ARGB pixels of a rectangular region of a BufferedImage into a newly created raster
 * image of the same size as the region. The image options class is looked up by reflection, with
 * PngOptions tried first and BmpOptions as the fallback. Failure of both lookups, or a failed
 * instantiation, ends in ImageException, and the caller receives the new image open.
 */
package com.belvovio.viewer.internal.c.a.ps.textformat;

import com.belvovio.viewer.internal.drawing7.Image;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.RasterImage;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.drawing7.exceptions.ImageException;
import com.belvovio.viewer.internal.drawing7.sources.StreamSource;

import java.awt.image.BufferedImage;

/**
 * Image converter.
 *
 */
public final class ImageConverter {

    /**
     * Convert toolkit specified image.
     *
     * @param image Toolkit specified image.
     * @param zeroRect Region of the image to convert.
     * @return Image in abstract format.
     */
    public static RasterImage convert(BufferedImage image, Rectangle zeroRect) {
        RasterImage result = null;
        // Scan size equals the region width, so the buffer holds width*height ints row by row; a
        // 3x2 region gives 6 values, with region pixel (x, y) at index y*3+x.
        int[] buffer = image.getRGB(zeroRect.getX(), zeroRect.getY(), zeroRect.getWidth(), zeroRect.getHeight(), null, 0, zeroRect.getWidth());
        Class optionsClass;
        try {
            Class innerOption = Class.forName(Image.class.getPackage().getName() + ".imageoptions." + "PngOptions");
            optionsClass = innerOption;
        } catch (ClassNotFoundException cntex1) {
            try {
                Class innerOption = Class.forName(Image.class.getPackage().getName() + ".imageoptions." + "BmpOptions");
                optionsClass = innerOption;
            } catch (ClassNotFoundException cntex) {
                throw new ImageException("PNG/BMP image is unsupported.");
            }
        }
        try {
            ImageOptionsBase options = (ImageOptionsBase) optionsClass.newInstance();
            options.setSource(new StreamSource());
            result = (RasterImage) Image.create(options, zeroRect.getWidth(), zeroRect.getHeight());
            // The flag stays true only if saving the pixels throws, and then the finally block
            // closes the new image before the exception propagates.
            boolean flag = true;
            try {
                // The buffer is relative to the region, so the pixels are written starting at the
                // new image's origin.
                result.saveArgb32Pixels(new Rectangle(0, 0, zeroRect.getWidth(), zeroRect.getHeight()), buffer);
                flag = false;
            } finally {
                if (flag) {
                    result.close();
                }
            }
        } catch (IllegalAccessException ex) {
            throw new ImageException("PNG/BMP image is unsupported.", ex);
        } catch (InstantiationException ex) {
            throw new ImageException("PNG/BMP image is unsupported.", ex);
        }
        return result;
    }
}
