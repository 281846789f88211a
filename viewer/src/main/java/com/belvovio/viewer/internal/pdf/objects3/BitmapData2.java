/*
 * Holds decoded bitmap data: pixel bytes, palette bytes, an alpha flag and the pixel dimensions.
 * All fields are final, and the arrays are stored as passed in, without copying. Its getters are
 * package-private.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class BitmapData2
{
    private final byte[] pixels;
    private final byte[] palette;
    private final boolean hasAlpha;
    private final int width;
    private final int height;

    public BitmapData2(byte[] pixels, byte[] palette, boolean hasAlpha, int width, int height)
    {
        this.pixels = pixels;
        this.palette = palette;
        this.hasAlpha = hasAlpha;
        this.width = width;
        this.height = height;
    }

    byte[] getPixels()
    {
        return pixels;
    }

    byte[] getPalette()
    {
        return palette;
    }

    boolean isHasAlpha()
    {
        return hasAlpha;
    }

    int getWidth()
    {
        return width;
    }

    int getHeight()
    {
        return height;
    }
}
