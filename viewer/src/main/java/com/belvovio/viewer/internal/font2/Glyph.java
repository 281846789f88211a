/*
 * Abstract base for a single glyph, holding a width fixed at construction, a height, flags, an
 * outline byte array, and a character code that stays -1 until set. charCode is public and also
 * has accessors, and both routes change the same value.
 */
package com.belvovio.viewer.internal.font2;

public abstract class Glyph
{
    public int charCode = -1;

    protected int width;
    protected int height;
    /**
     * setOutline stores the array reference as given, with no copy.
     */
    byte[] outline;

    public byte[] getOutline()
    {
        return this.outline;
    }

    public void setOutline(byte[] value)
    {
        this.outline = value;
    }

    int flags;

    public int getCharCode()
    {
        return this.charCode;
    }

    public void setCharCode( int value)
    {
        this.charCode = value;
    }

    public int getHeight()
    {
        return this.height;
    }

    public void setHeight( int value)
    {
        this.height = value;
    }

    public int getFlags()
    {
        return this.flags;
    }

    public void setFlags(int value)
    {
        this.flags = value;
    }

    /**
     * width is protected and has neither getter nor setter, so only subclasses and the package can
     * read it.
     */
    public Glyph(int width )
    {
        this.width = width;
    }
}
