package com.belvovio.viewer.internal.c.a.s.c.model;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

/**
 * Class RgbColor.
 */
public class RgbColor
{
    /** The red. */
    private byte red;

    /** The green. */
    private byte green;

    /** The blue. */
    private byte blue;

    /**
     * Initializes a new instance of the RgbColor class.
     *
     * @param color The color.
     */
    public RgbColor(ArgbColor color)
    {
        // The source color's alpha is not kept; toArgb always uses 255.
        this.red = color.getRed();
        this.green = color.getGreen();
        this.blue = color.getBlue();
    }

    /**
     * Initializes a new instance of the RgbColor class.
     *
     * @param red The red.
     * @param green The green.
     * @param blue The blue.
     */
    public RgbColor(byte red, byte green, byte blue)
    {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Gets the Red value of the color.
     *
     * @return The red.
     */
    public final byte getRed()
    {
        return this.red;
    }

    /**
     * Sets the Red value of the color.
     *
     * @param value The red.
     */
    public final void setRed(byte value)
    {
        this.red = value;
    }

    /**
     * Gets the Green value of the color.
     *
     * @return The green.
     */
    public final byte getGreen()
    {
        return this.green;
    }

    /**
     * Sets the Green value of the color.
     *
     * @param value The green.
     */
    public final void setGreen(byte value)
    {
        this.green = value;
    }

    /**
     * Gets the Blue value of the color.
     *
     * @return The blue.
     */
    public final byte getBlue()
    {
        return this.blue;
    }

    /**
     * Sets the Blue value of the color.
     *
     * @param value The blue.
     */
    public final void setBlue(byte value)
    {
        this.blue = value;
    }

    /**
     * Convert an rgb color to argb with alpha to 255.
     *
     * @return The color;
     */
    public ArgbColor toArgb()
    {
        // Components are signed bytes. Masking with 0xFF maps them to 0..255, so byte -1 becomes
        // 255 and -128 becomes 128.
        return ArgbColor.fromArgb(255, red & 0xFF, green & 0xFF, blue & 0xFF);
    }

    /**
     * Determines whether the specified instance has same components as the current object.
     *
     * @param obj The to compare with the current object.
     * @return True if the current object has same components as the specified parameter; otherwise, false.
     */
    protected final boolean sameComponents(RgbColor obj)
    {
        // obj must not be null.
        return this.red == obj.red && this.green == obj.green && this.blue == obj.blue;
    }

    /**
     * Determines whether the specified instance is equivalent to the current object.
     * When objects of the same type contain the same members, they are considered equal.
     *
     * @param obj The to compare with the current object.
     * @return true if the specified instance is equivalent to the current object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        // The exact runtime type must match, so a subclass instance never equals a base instance,
        // even with equal components.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
        {
            return false;
        }

        // Equality rests on red, green and blue alone.
        return sameComponents((RgbColor)obj);
    }

    /**
     * Serves as a hash of this type, based on red, green and blue.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode()
    {
        return ((this.red & 0xFF) << 16) | ((this.green & 0xFF) << 8) | (this.blue & 0xFF);
    }


}
