/*
 * Moves pixels between AWT buffered images and this library's raster images in both directions.
 * toRaster copies a rectangle of ARGB pixels into a new raster created with PNG export options, or
 * BMP options when the PNG class cannot be loaded. renderRegion first rasterizes non-raster images
 * through a temporary file, then streams the requested region into a new buffered image through
 * ImagePixelProcessor. The temporary image and file are released whether the conversion succeeds
 * or fails, and a failed delete is only logged.
 */
package com.belvovio.viewer.internal.external.vendor.imaging.converters;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.external.vendor.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.external.vendor.imaging.sources.StreamSource;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 *         Converts <see cref="Image2"/> and <see cref="BufferedImage"/>, and vice versa.
 */
public final class ImageConverter {
    @SuppressWarnings("unchecked")
    public static RasterImage3 toRaster(BufferedImage image, Rectangle2 rect) {
        // Reads the region into a packed ARGB array with a scan size equal to the region width, so
        // pixel (x, y) of the region lands at index y * width + x.
        int[] newPixels = image.getRGB(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), null, 0, rect.getWidth());
        RasterImage3 result = null;

        Class<ExportOptions> defaultImageOptionsType = null;
        try {
            // The options class is looked up in the imageoptions subpackage of Image2's package,
            // with PngOptions tried first and BmpOptions second; if neither exists, the method
            // throws ImagingException.
            defaultImageOptionsType = (Class) Class.forName(Image2.class.getPackage().getName() + ".imageoptions.PngOptions");
        } catch (ClassNotFoundException ignored) {
            try {
                defaultImageOptionsType = (Class) Class.forName(Image2.class.getPackage().getName() + ".imageoptions.BmpOptions");
            } catch (ClassNotFoundException e) {
                throw new ImagingException("PNG/BMP image is unsupported.");
            }
        }

        ExportOptions options = null;
        try {
            options = defaultImageOptionsType.newInstance();

            options.setSource(new StreamSource());

            result = (RasterImage3) Image2.create(options, rect.getWidth(), rect.getHeight());

            // The flag lets the finally block close the new image only when writing the pixels
            // threw; a successful result is returned open, and the caller owns it.
            boolean saveSucceeded = false;
            try {
                // Pixels are written at the origin because the new image has exactly the region's
                // size.
                result.saveArgb32Pixels(new Rectangle2(0, 0, rect.getWidth(), rect.getHeight()), newPixels);

                saveSucceeded = true;
            } finally {
                if (!saveSucceeded) {
                    if (result != null) {
                        result.close();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Reflection failures while instantiating the options class are wrapped in
            // ImagingException, with the cause kept.
            throw new ImagingException("PNG/BMP image is unsupported.", e);
        } catch (InstantiationException e) {
            throw new ImagingException("PNG/BMP image is unsupported.", e);
        }

        return result;
    }

    public static RasterImage3 toRasterFromImage(BufferedImage image) {
        // Converts the whole image by using a rectangle from (0, 0) with its full width and
        // height.
        return toRaster(image, new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
    }

    public static BufferedImage toBufferedImage(final Image2 image) {
        return renderRegion(image, image.getBounds(), BufferedImage.TYPE_INT_ARGB);
    }

    public static BufferedImage renderRegion(Image2 image, Rectangle2 rect, int imageType) {
        if (image == null) {
            throw new NullPointerException("Parameter image must be not null!");
        }

        RasterImage3 tmpImage = null;
        // These are set only when a temporary raster copy is made, and the finally block uses them
        // to dispose that copy and delete its file.
        String tmpImagePath = null;

        try {
            if (!(image instanceof RasterImage3)) {
                // non-raster images are rasterized through a temporary file
                String tempFile = FontUtils.getTempFileName();
                tmpImagePath = tempFile;

                Class<ExportOptions> defaultImageOptionsType = null;
                try {
                    defaultImageOptionsType = (Class) Class.forName(Image2.class.getPackage().getName() + ".imageoptions.PngOptions");
                } catch (ClassNotFoundException ignored) {
                    try {
                        defaultImageOptionsType = (Class) Class.forName(Image2.class.getPackage().getName() + ".imageoptions.BmpOptions");
                    } catch (ClassNotFoundException e) {
                        throw new ImagingException("Non-rastered images is unsupported.", e);
                    }
                }

                try {
                    ExportOptions options = defaultImageOptionsType.newInstance();
                    // The image builds its own rasterization options from its background color,
                    // width and height, so it is rasterized at its own size.
                    options.setVectorRasterizationOptions(
                            (ShapeRenderTarget) image.getDefaultOptions(
                                    new Object[]{
                                            image.getBackgroundColor(),
                                            image.getWidth(),
                                            image.getHeight()}));

                    image.save(tempFile, options);

                    // From here on, image refers to the loaded raster copy, which the finally
                    // block disposes.
                    image = tmpImage = (RasterImage3) Image2.load(tempFile);
                } catch (RuntimeException e) {
                    // If saving or loading throws, tmpImage may still be null, so the temporary
                    // file is deleted here before the exception is rethrown.
                    File file = new File(tempFile);
                    if (file.exists() && !file.delete()) {
                        Debug2.writeLine("File could not be deleted: " + tempFile);
                    }

                    throw e;
                } catch (IllegalAccessException e) {
                    throw new ImagingException("Non-rastered images is unsupported.", e);
                } catch (InstantiationException e) {
                    throw new ImagingException("Non-rastered images is unsupported.", e);
                }
            }

            RasterImage3 rasterImage = (RasterImage3) image;
            final BufferedImage buffer = new BufferedImage((int) rect.getWidth(), (int) rect.getHeight(), imageType);

            rasterImage.loadPartialArgb32Pixels(rect, new ImagePixelProcessor(buffer));

            return buffer;
        } finally {
            if (tmpImage != null) {
                tmpImage.dispose();

                File file = new File(tmpImagePath);
                if (file.exists() && !file.delete()) {
                    Debug2.writeLine("File could not be deleted: " + tmpImagePath);
                }
            }
        }
    }

    /**
     * Copies loaded pixels into a buffered image.
     */
    static class ImagePixelProcessor implements PixelProcessor {
        /**
         * Buffered image to draw.
         */
        private final BufferedImage image;

        /**
         * Creates the processor.
         *
         * @param image Buffered image to draw.
         */
        public ImagePixelProcessor(BufferedImage image) {
            this.image = image;
        }

        /**
         * @param actualArea The area of <see cref="Image2"/> which is actually being copied.
         * @param values     Color values are stored in single array.
         * @param start      Top left point of actual bounds area.
         * @param end        Bottom right point of actual bounds area.
         */
        @Override
        public void process(Rectangle2 actualArea, int[] values, Point2 start, Point2 end) {
            int width = image.getWidth();
            int height = image.getHeight();
            // When the delivered block starts at the area's origin and spans exactly the buffer's
            // width and height, all pixels are copied in one call.
            if (start.getY() == actualArea.getY() && start.getX() == actualArea.getX() && end.getX() - start.getX() == width && end.getY() - start.getY() == height) {
                image.setRGB(0, 0, width, height, values, 0, width);
            } else {
                // Otherwise the offsets are made relative to the area's origin: for an area at
                // (10, 20) and a block from (10, 40) to (110, 60), a 100 x 20 block is written at
                // (0, 20) with a scan size of 100.
                int startsAtX = start.getX() - actualArea.getX();
                int startsAtY = start.getY() - actualArea.getY();
                int boundsWidth = end.getX() - start.getX();
                int boundsHeight = end.getY() - start.getY();

                image.setRGB(startsAtX, startsAtY, boundsWidth, boundsHeight, values, 0, boundsWidth);
            }
        }
    }
}
