// Stand-in for an absent class of the bundled engine: the runtime's Bitmap, on a java.awt
// BufferedImage.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.Runtime.InteropServices.ExternalException;

import java.awt.image.BufferedImage;

/**
 * A raster image with 32-bit ARGB pixels (a new bitmap starts transparent black).
 */
public class Bitmap extends Image {

    /**
     * Creates a transparent bitmap of the size.
     *
     * @throws ArgumentException when a side is not positive
     * @throws ExternalException when the pixels cannot be allocated
     */
    public Bitmap(final int width, final int height) {
        super(allocate(width, height));
    }

    /**
     * Decodes a bitmap from the stream, from its position.
     */
    public Bitmap(final Stream stream) {
        super(decode(checked(stream).toInputStream()));
    }

    /**
     * Creates a bitmap with a copy of the pixels of the image.
     */
    public Bitmap(final Image original) {
        super(copy(checkedImage(original).image()));
    }

    Bitmap(final BufferedImage image) {
        super(image);
    }

    private static Stream checked(final Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        return stream;
    }

    private static Image checkedImage(final Image image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        return image;
    }

    private static BufferedImage allocate(final int width, final int height) {
        if (width <= 0 || height <= 0) {
            throw new ArgumentException("Parameter is not valid.");
        }
        try {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        } catch (OutOfMemoryError | NegativeArraySizeException e) {
            throw new ExternalException("A generic error occurred in GDI+.", e);
        }
    }

    /**
     * Wraps the JDK image; drawing on the bitmap draws on it.
     */
    public static Bitmap fromJava(final BufferedImage image) {
        if (image == null) {
            return null;
        }
        return new Bitmap(image);
    }

    /**
     * The JDK image behind the bitmap.
     */
    public static BufferedImage toJava(final Bitmap bitmap) {
        return bitmap == null ? null : bitmap.getNativeImage();
    }

    /**
     * The JDK image behind the bitmap.
     */
    public BufferedImage getNativeObject_Bitmap_New() {
        return getNativeImage();
    }

    /**
     * The color of the pixel.
     */
    public Color getPixel(final int x, final int y) {
        checkPixel(x, y);
        return Color.fromArgb(image().getRGB(x, y));
    }

    /**
     * Sets the color of the pixel.
     */
    public void setPixel(final int x, final int y, final Color color) {
        checkPixel(x, y);
        image().setRGB(x, y, color.toArgb());
    }

    private void checkPixel(final int x, final int y) {
        if (x < 0 || x >= getWidth()) {
            throw new ArgumentException("Parameter must be positive and < Width.");
        }
        if (y < 0 || y >= getHeight()) {
            throw new ArgumentException("Parameter must be positive and < Height.");
        }
    }

    /**
     * A bitmap with a copy of the pixels.
     */
    public Object deepClone() {
        return new Bitmap(copy(image()));
    }

    @Override
    public Object clone() {
        return deepClone();
    }
}
