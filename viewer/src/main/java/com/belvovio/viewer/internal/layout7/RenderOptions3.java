/*
 * Mutable rendering settings that default to quality 4, no rotation, zoom 100 and all flags off.
 * copy makes an independent duplicate through Object.clone, which suffices because every field is
 * a primitive.
 */
package com.belvovio.viewer.internal.layout7;

public class RenderOptions3 implements Cloneable
{
    private int quality;
    private int rotation;
    private int zoom;
    private boolean antialias;
    private boolean grayscale;
    private boolean transparent;

    RenderOptions3()
    {
        this.quality = 4;
        this.rotation = 0;
        this.zoom = 100;
        this.antialias = false;
        this.grayscale = false;
        this.transparent = false;
    }

    public int getQuality()
    {
        return this.quality;
    }

    public void setQuality(int value)
    {
        this.quality = value;
    }

    public int getRotation()
    {
        return this.rotation;
    }

    public void setRotation(int value)
    {
        this.rotation = value;
    }

    public int getZoom()
    {
        return this.zoom;
    }

    /**
     * Zero is replaced by the default 100 before validation. Any other value outside 10 to 500
     * inclusive throws IllegalArgumentException, so 5 and 501 fail while 10 and 500 are kept.
     */
    public void setZoom(int value)
    {
        if (value == 0)
            value = 100;
        if (!isZoomValid(value))
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        this.zoom = value;
    }

    public boolean isAntialias()
    {
        return this.antialias;
    }

    public void setAntialias(boolean value)
    {
        this.antialias = value;
    }

    public boolean isGrayscale()
    {
        return this.grayscale;
    }

    public void setGrayscale(boolean value)
    {
        this.grayscale = value;
    }

    public boolean isTransparent()
    {
        return this.transparent;
    }

    public void setTransparent(boolean value)
    {
        this.transparent = value;
    }

    final RenderOptions3 copy()
    {
        return (RenderOptions3) this.memberwiseClone();
    }

    static boolean isZoomValid(int value)
    {
        return value >= 10 && value <= 500;
    }

    /**
     * The class implements Cloneable, so clone succeeds, and the catch only wraps the checked
     * exception in an unchecked one.
     */
    protected java.lang.Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
