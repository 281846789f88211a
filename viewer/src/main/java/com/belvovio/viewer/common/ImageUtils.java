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
     */
    public static Dimension getImageDimensions(InputStream imageStream) {
        return ImageHelper.getImageDimensions(imageStream);
    }

    /**
     * Encodes the rest of a stream as Base64.
     */
    public static String encodeStreamToBase64(InputStream stream) {
        return ImageHelper.encodeStreamToBase64(stream);
    }

    /**
     * Scales an image to a width, keeping its aspect ratio.
     */
    public static Image resizeProportionally(Bitmap bitmap, int width) {
        return ImageHelper.resizeProportionally(bitmap, width);
    }

    /**
     * Saves an image in a format.
     */
    public static void saveImage(Bitmap image, OutputStream outputStream, ImageFormat imageFormat) {
        ImageHelper.saveImage(image, outputStream, imageFormat);
    }
}
