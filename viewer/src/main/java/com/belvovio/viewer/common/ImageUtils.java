package com.belvovio.viewer.common;

import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Image;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;

import java.awt.Dimension;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image helpers; the work is done by {@link ImageHelper}.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Reads the size of an image.
     *
     * @param imageStream the image.
     * @return the size.
     */
    public static Dimension getImageDimensions(final InputStream imageStream) {
        return ImageHelper.getImageDimensions(imageStream);
    }

    /**
     * Encodes the rest of a stream as Base64.
     *
     * @param stream the stream.
     * @return the Base64 text.
     */
    public static String encodeStreamToBase64(final InputStream stream) {
        return ImageHelper.encodeStreamToBase64(stream);
    }

    /**
     * Scales an image to a width, keeping its aspect ratio.
     *
     * @param bitmap the image.
     * @param width  the width.
     * @return the scaled image.
     */
    public static Image resizeProportionally(final Bitmap bitmap, final int width) {
        return ImageHelper.resizeProportionally(bitmap, width);
    }

    /**
     * Saves an image in a format.
     *
     * @param image        the image.
     * @param outputStream the output.
     * @param imageFormat  the format.
     */
    public static void saveImage(final Bitmap image, final OutputStream outputStream, final ImageFormat imageFormat) {
        ImageHelper.saveImage(image, outputStream, imageFormat);
    }
}
