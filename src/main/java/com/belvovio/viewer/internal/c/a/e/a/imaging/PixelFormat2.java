/*
 * Describes a pixel layout by its per-component bit counts, total bits per pixel and an integer
 * color-model code, with one static factory method for each supported combination. The constructor
 * builds a display name from the given label followed by the component bit counts, and equality
 * and hashing read only that name. Each factory call returns a new instance, so formats are
 * compared with equals rather than by reference.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.bundled.graphics.engine.main.types.TypeHelper;

public class PixelFormat2
{
    /**
     * Bit count of each component in channel order; its length is what getComponentCount reports.
     */
    private final int[] componentBits;
    private final int bitsPerPixel;
    private final int colorModel;

    /**
     * Built once in the constructor and never changed afterwards; it is the only field that equals
     * and hashCode read.
     */
    private String name;

    private PixelFormat2(int[] componentBits, int bitsPerPixel, int colorMode, String name)
    {
        this.colorModel = colorMode;
        this.componentBits = componentBits;
        this.bitsPerPixel = bitsPerPixel;
        // The label comes first, then ", used channels: ", then each bit count, with a comma
        // between counts and none after the last.
        this.name = StringHelper.concat(this.name, StringHelper.concatStrings(new String[] { name, ", used channels: " }));
        for (int i = 0; i < this.componentBits.length; ++i)
        {
            this.name = StringHelper.concat(this.name, TypeHelper.toText(this.componentBits[i]));
            if (i < this.componentBits.length - 1)
            {
                this.name = StringHelper.concat(this.name, TypeHelper.toText(','));
            }
        }
    }

    public static PixelFormat2 rgb32Bpp()
    {
        return new PixelFormat2(new int[] { 8, 8, 8, 8 }, 32, 1, "Rgb32Bpp");
    }

    public static PixelFormat2 cmyk()
    {
        return new PixelFormat2(new int[] { 8, 8, 8, 8 }, 32, 4, "CMYK");
    }

    public static PixelFormat2 rgb24Bpp()
    {
        return new PixelFormat2(new int[] { 8, 8, 8 }, 24, 1, "Rgb24Bpp");
    }

    public static PixelFormat2 rgbIndexed8Bpp()
    {
        return new PixelFormat2(new int[] { 8 }, 8, 1, "RgbIndexed8Bpp");
    }

    public static PixelFormat2 rgbIndexed1Bpp()
    {
        return new PixelFormat2(new int[] { 1 }, 1, 1, "RgbIndexed1Bpp");
    }

    public int getColorModel()
    {
        return colorModel;
    }

    public int getBitsPerPixel()
    {
        return bitsPerPixel;
    }

    public int getComponentCount()
    {
        return componentBits.length;
    }

    public static PixelFormat2 yCbCr()
    {
        return new PixelFormat2(new int[] { 8, 8, 8 }, 24, 3, "YCbCr");
    }

    public static PixelFormat2 grayscale()
    {
        return new PixelFormat2(new int[] { 8 }, 8, 0, "Grayscale");
    }

    public static PixelFormat2 yccK() // I.e. YCCK
    {
        return new PixelFormat2(new int[] { 8, 8, 8, 8 }, 32, 5, "YCCK");
    }

    public static PixelFormat2 rgba32Bpp()
    {
        return new PixelFormat2(new int[] { 8, 8, 8, 8 }, 32, 2, "RGBA32Bpp");
    }

    /**
     * Same bits as rgb24Bpp but color-model code 2 instead of 1 and a different label, so the two
     * formats are not equal.
     */
    public static PixelFormat2 rgb24BppRgb()
    {
        return new PixelFormat2(new int[] { 8, 8, 8 }, 24, 2, "RGB24Bpp");
    }

    public static PixelFormat2 grayscaleAlpha16Bpp()
    {
        // Shares color-model code 0 with grayscale and differs from it by having a second 8-bit
        // component.
        return new PixelFormat2(new int[] { 8, 8 }, 16, 0, "GrayscaleAlpha16Bpp");
    }

    /**
     * Compares the built names only, so two formats count as equal exactly when their labels and
     * bit lists produce equal names.
     */
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (TypeHelper.isInstance(obj, PixelFormat2.class))
        {
            result = StringHelper.valueEquals(((PixelFormat2)obj).name, name);
        }

        return result;
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public String toString()
    {
        return name;
    }
}
