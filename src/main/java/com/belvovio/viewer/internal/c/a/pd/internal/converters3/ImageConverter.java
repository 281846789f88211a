/*
 * Copies pixels between AWT BufferedImage and the library's raster images. toRasterImage reads
 * ARGB ints from an area of a BufferedImage and writes them into a new RasterImage2 created from
 * PNG options, or BMP options when the PNG class cannot be loaded. toBufferedImage first
 * rasterizes a non-raster image by saving it to a temporary file and loading it back, then streams
 * the area's ARGB pixels into a new BufferedImage through PixelWriter. The shorter overloads
 * supply the full image bounds and TYPE_INT_ARGB as defaults.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters3;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.StreamSource2;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * The class that converts java.awt.image.BufferedImage to the library based
 * RasterImage.
 */
public final class ImageConverter {
    private ImageConverter() {
    }

    /**
     * Converts from the AWT BufferedImage to the library based RasterImage.
     *
     * @param image            The image.
     * @param areaOfInterest   The area of interest parameter.
     * @return                 The (@link RasterImage2).
     */
    public static RasterImage2 toRasterImage(
            BufferedImage image, Rectangle2 areaOfInterest) {
        // Reads the area as packed ARGB ints with the area width as row stride, so a 4 x 3 area at
        // (10, 20) yields 12 ints and source pixel (12, 21) lands at index 1 * 4 + 2 = 6.
        int[] argb = image.getRGB(
                areaOfInterest.getX(),
                areaOfInterest.getY(),
                areaOfInterest.getWidth(),
                areaOfInterest.getHeight(),
                null,
                0,
                areaOfInterest.getWidth());
        // The options class is found by name in the imageoptions package beside FloatValue: PNG
        // first, BMP if PNG is absent, and NotInitializedException if neither loads.
        Class<?> objectClass = null;
        try {
            objectClass = Class.forName(
                    FloatValue.class.getPackage().getName()
                            + ".imageoptions.PngOptions");
        } catch (ClassNotFoundException e) {
            try {
                objectClass = Class.forName(
                        FloatValue.class.getPackage().getName()
                        + ".imageoptions.BmpOptions");
            } catch (ClassNotFoundException ex) {
                throw new NotInitializedException(
                        "PNG/BMP image is unsupported.");
            }
        }

        try {
            // Requires a callable no-argument constructor; access or instantiation failures become
            // NotInitializedException below.
            ImageOptionsBase createOptions =
                    (ImageOptionsBase) objectClass.newInstance();
            createOptions.setSource(new StreamSource2());
            // The new image is sized to the area, not to the source image.
            RasterImage2 newImage = (RasterImage2) FloatValue.create(
                    createOptions,
                    areaOfInterest.getWidth(),
                    areaOfInterest.getHeight());
            // The new image is closed only when writing the pixels throws; on success it is
            // returned open and the caller owns it.
            boolean failed = true;
            try {
                // Pixels go to (0, 0) because the new image is exactly the area; the area's X and
                // Y offset was applied only when reading.
                newImage.saveArgb32Pixels(
                        new Rectangle2(
                                0, 0,
                                areaOfInterest.getWidth(),
                                areaOfInterest.getHeight()),
                        argb);
                failed = false;
            } finally {
                if (failed) {
                    newImage.close();
                }
            }
            return newImage;
        } catch (IllegalAccessException e) {
            throw new NotInitializedException("PNG/BMP image is unsupported.", e);
        } catch (InstantiationException e) {
            throw new NotInitializedException("PNG/BMP image is unsupported.", e);
        }
    }

    /**
     * Converts from the AWT BufferedImage to the library based RasterImage.
     *
     * @param image            The image.
     * @return                 The (@link RasterImage2).
     */
    public static RasterImage2 toRasterImage(
            BufferedImage image) {
        // Whole-image shortcut: the area is the full width and height from the origin.
        return toRasterImage(
                image,
                new Rectangle2(
                        0, 0,
                        image.getWidth(),
                        image.getHeight()));
    }

    /**
     * Converts from the library based image to the BufferedImage.
     *
     * @param image The image.
     * @return The converted BufferedImage.
     */
    public static BufferedImage toBufferedImage(FloatValue image) {
        // Uses the image bounds and TYPE_INT_ARGB as defaults.
        return toBufferedImage(image, image.getBounds(),
                BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Converts from the library based image to the BufferedImage.
     *
     * @param image           The image.
     * @param imageBufferMode The mode of the image buffer.
     * @return The converted BufferedImage.
     */
    public static BufferedImage toBufferedImage(
            FloatValue image, int imageBufferMode) {
        return toBufferedImage(
                image, image.getBounds(), imageBufferMode);
    }

    /**
     * Converts from the library based image to the BufferedImage.
     *
     * @param image           The image.
     * @param areaOfInterest  The area of interest.
     * @return The converted BufferedImage.
     */
    public static BufferedImage toBufferedImage(
            FloatValue image, Rectangle2 areaOfInterest) {
        return toBufferedImage(
                image,
                areaOfInterest,
                BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Converts from the library based image to the BufferedImage. Images that
     * are not raster images are first rasterized through a temporary file.
     *
     * @param image           The image.
     * @param areaOfInterest  The area of interest.
     * @param imageBufferMode The mode of the image buffer.
     * @return The converted BufferedImage.
     */
    public static BufferedImage toBufferedImage(
            FloatValue image, Rectangle2 areaOfInterest, int imageBufferMode) {
        // Only image is checked here; a null areaOfInterest fails later, when its size is read.
        if (image == null) {
            throw new NullPointerException(
                    "Parameter image must be not null!");
        }

        // rasterImage stays null unless a temporary copy is made, and the finally block uses that
        // to decide whether to dispose it and delete the file.
        String tempFileName = null;
        RasterImage2 raster = null;
        RasterImage2 rasterImage = null;
        try {
            // Raster images are read directly; anything else is first saved to a temporary file
            // and loaded back as a raster.
            if (!(image instanceof RasterImage2)) {
                tempFileName = PathUtils2.getTempFileName();
                Class<?> objectClass = null;
                try {
                    objectClass = Class.forName(
                            FloatValue.class.getPackage().getName()
                                    + ".imageoptions.PngOptions");
                } catch (ClassNotFoundException e) {
                    try {
                        objectClass = Class.forName(
                                FloatValue.class.getPackage().getName()
                                        + ".imageoptions.BmpOptions");
                    } catch (ClassNotFoundException ex) {
                        throw new NotInitializedException(
                                "Non-rastered images is unsupported.", ex);
                    }
                }

                try {
                    ImageOptionsBase createOptions =
                            (ImageOptionsBase) objectClass.newInstance();
                    // Rasterization settings come from the image's own default options, built from
                    // its background color, width and height and cast to PageSettings.
                    createOptions.setVectorRasterizationOptions(
                            (PageSettings) image.getDefaultOptions(
                                    new Object[] {
                                            image.getBackgroundColor(),
                                            image.getWidth(),
                                            image.getHeight()
                                    }));
                    image.save(tempFileName, createOptions);
                    rasterImage = (RasterImage2)
                            FloatValue.load(tempFileName);
                    // From here on, image refers to the loaded raster copy.
                    image = rasterImage;
                } catch (RuntimeException e) {
                    File tmpFile = new File(tempFileName);
                    if (tmpFile.exists() && !tmpFile.delete()) {
                        Logger2.warn("File could not be deleted: " + tempFileName);
                    }
                    throw e;
                } catch (IllegalAccessException e) {
                    throw new NotInitializedException(
                            "Non-rastered images is unsupported.", e);
                } catch (InstantiationException e) {
                    throw new NotInitializedException(
                            "Non-rastered images is unsupported.", e);
                }
            }

            raster = (RasterImage2) image;
            // The output is sized to the area and uses the given buffer type, which must be one
            // that BufferedImage accepts.
            BufferedImage newImage =
                    new BufferedImage(
                            areaOfInterest.getWidth(),
                            areaOfInterest.getHeight(),
                            imageBufferMode);
            PixelProcessor pixelWriter =
                    new PixelWriter(newImage);
            // The raster passes the area's ARGB pixels to pixelWriter.process, which places each
            // block it receives into newImage.
            raster.loadPartialArgb32Pixels(areaOfInterest, pixelWriter);

            return newImage;
        } finally {
            // Only the temporary rasterized copy is disposed and deleted
            if (rasterImage != null) {
                // Disposes the copy, then deletes its temporary file; a failed delete is only
                // logged.
                rasterImage.dispose();
                File tmpFile = new File(tempFileName);
                if (tmpFile.exists() && !tmpFile.delete()) {
                    Logger2.warn("File could not be deleted: " + tempFileName);
                }
            }
        }
    }

    /**
     * Writes pixels to the (@link BufferedImage} object.
     */
    static class PixelWriter implements PixelProcessor {
        /**
         * Target image; its (0, 0) corresponds to the top-left of the area being loaded.
         */
        private final BufferedImage image;

        public PixelWriter(BufferedImage newImage) {
            this.image = newImage;
        }

        @Override
        public void process(Rectangle2 rect, int[] pixels,
                            Point2 topLeft, Point2 bottomRight) {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            // Fast path: the block starts at the area's origin and spans the whole output, so the
            // array is written in one call.
            if (topLeft.getY() == rect.getY()
                    && topLeft.getX() == rect.getX()
                    && bottomRight.getX() - topLeft.getX() == imageWidth
                    && bottomRight.getY() - topLeft.getY() == imageHeight) {
                // Setting into the whole bitmap
                image.setRGB(0, 0,
                        imageWidth, imageHeight,
                        pixels, 0, imageWidth);
            } else {
                // Otherwise the block is placed relative to the area: with the area at (100, 50)
                // and a block from (100, 80) to (300, 90), it is written at (0, 30) as 200 x 10
                // pixels with row stride 200, so bottomRight is exclusive.
                int x = topLeft.getX() - rect.getX();
                int y = topLeft.getY() - rect.getY();
                int width = bottomRight.getX() - topLeft.getX();
                int height = bottomRight.getY() - topLeft.getY();
                image.setRGB(x, y, width, height, pixels, 0, width);
            }
        }
    }
}
