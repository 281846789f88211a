package com.belvovio.viewer.internal.crypto.internal;

/** 
 Font specification.
*/
public final class FontSpec
{
    /** 
     Font family. 
    */
    private FontFamily2 font;

    /** 
     Whether font is underlined. 
    */
    private boolean underline;

    /** 
     Font size. 
    */
    private float size;

    /**
     Initializes a new instance of the FontSpec class.

     @param font Font family.
     @param size Font size.
     @param underline Whether font is underlined.
    */
    public FontSpec(FontFamily2 font, float size, boolean underline)
    {
        // Values are stored as given, with no checks. A zero or negative size is accepted, and the
        // class has no setters, so the fields never change afterwards.
        this.font = font;
        this.size = size;
        this.underline = underline;
    }

    /**
     Gets font family.

     @return Font family.
    */
    public final FontFamily2 getFont()
    {
        return this.font;
    }

    /**
     Gets font size.

     @return Font size.
    */
    public final float getSize()
    {
        return this.size;
    }

    /**
     Gets value indicating whether font is underlined.

     @return Value indicating whether font is underlined.
    */
    public final boolean isUnderline()
    {
        return this.underline;
    }
}
