package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

/**
 * Font format names.
 */
public final class FontFormat
{
    /**
     * TrueDoc(PFR) font format.
     */
    public static final String TRUEDOC_PFR = "truedoc-pfr";
    /**
     * Embedded OpenType font format.
     */
    public static final String EMBEDDED_OPENTYPE = "embedded-opentype";
    /**
     * Type 1 font format.
     */
    public static final String TYPE_1 = "type-1";
    /**
     * TrueType font format.
     */
    public static final String TRUETYPE = "truetype";
    /**
     * OpenType font format.
     */
    public static final String OPENTYPE = "opentype";
    /**
     * TrueTypeGX font format.
     */
    public static final String TRUETYPE_GX = "truetype-gx";
    /**
     * Speedo font format.
     */
    public static final String SPEEDO = "speedo";
    /**
     * Intellifont font format.
     */
    public static final String INTELLIFONT = "intellifont";


    /**
     * Private so that no instances exist; formats are compared as these plain lowercase strings.
     */
    private FontFormat()
    {
    }
}
