package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import java.util.Arrays;
import java.util.List;

/**
 * Default font entries.
 */
public class FontDefaults
{
    protected float width;


    /**
     * Fixed-size list. getDefaultFonts returns this same instance, so callers cannot add or remove
     * entries, but set would change it for everyone.
     */
    private static final List<String> DEFAULT_FONTS = Arrays.asList("Arial", "Times", "Courier");
    /**
     * Font map keyed by family name.
     */
    protected Hashtable2 fontMap = new Hashtable2();
    protected float ascent;
    protected float descent;
    protected float leading;

    /**
     * Initializes a new instance of the FontDefaults class.
     */
    public FontDefaults()
    {
        for (String n : DEFAULT_FONTS)
        {
            // Each default family is entered with a null value, so its key is present before any
            // font data is attached.
            this.fontMap.add3(n, null);
        }
    }

    /**
     * Returns the default font family names.
     */
    public static List<String> getDefaultFonts()
    {
        return DEFAULT_FONTS;
    }

    /**
     * Gets the font map.
     */
    public final Hashtable2 getFontMap()
    {
        return fontMap;
    }

    /**
     * Sets the font map.
     */
    public final void setFontMap(Hashtable2 value)
    {
        fontMap = value;
    }


    /**
     * Gets default width of the font.
     */
    public final float getWidth()
    {
        return width;
    }

    /**
     * Sets default width of the font.
     */

    public final void setWidth(float value)
    {
        width = value;
    }
}
