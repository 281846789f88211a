/*
 * Represents the colour spaces as five shared singleton instances, each of which supplies its PDF
 * name, short name, suffix, component count and value formatting. fromIndex turns a numeric bitmap
 * code into one of them, and forBitmap chooses one from a style value.
 */
package com.belvovio.viewer.internal.crypto.internal;

abstract class ColorSpace2
{
    /**
     * Lookups only ever hand out these instances, so callers can compare the results by identity.
     */
    private static ColorSpace2 RGB = new RgbColorSpace();
    private static ColorSpace2 GRAY = new GrayColorSpace();
    private static ColorSpace2 CMYK = new CmykColorSpace();
    private static ColorSpace2 INDEXED = new IndexedColorSpace();
    private static ColorSpace2 LAB = new LabColorSpace();
    
    abstract String getPdfName();

    abstract String getShortName();

    abstract String getSuffix();

    abstract int getComponentCount();
    
    abstract String formatValue(StyleValue value);

    /**
     * Codes 0 to 3 map to gray, indexed, RGB and CMYK, and any other code throws. The Lab space is
     * therefore reachable only through getLab.
     */
    static ColorSpace2 fromIndex(int colorSpace)
    {
        switch (colorSpace)
        {
            case 0:
                return GRAY;
            case 1:
                return INDEXED;
            case 2:
                return RGB;
            case 3:
                return CMYK;
            default:
                throw new IllegalStateException("Unknown bitmap color space.");
        }
    }

    /**
     * A style value that reports colour yields RGB; every other value falls back to gray.
     */
    static ColorSpace2 forBitmap(StyleValue colors)
    {
        if (colors.isColor())
        {
            return RGB;
        }
        else
        {
            return GRAY;
        }
    }

    static ColorSpace2 getRgb()
    {
        return RGB;
    }

    static ColorSpace2 getGray()
    {
        return GRAY;
    }

    static ColorSpace2 getIndexed()
    {
        return INDEXED;
    }
    
    static ColorSpace2 getLab()
    {
        return LAB;
    }
}
