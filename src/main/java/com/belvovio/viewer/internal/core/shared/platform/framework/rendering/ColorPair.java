/*
 * Immutable pair of a low and a high colour with value equality and a hash. The constructor
 * rejects null or empty colours, so both fields are always set.
 */
package com.belvovio.viewer.internal.core.shared.platform.framework.rendering;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;

public class ColorPair
{
    private final Color2 lowColor;
    private final Color2 highColor;

    public ColorPair(Color2 lowColor, Color2 highColor)
    {
        if (lowColor == null || lowColor.isEmpty())
        {
            throw new ArgumentNullException2("lowColor");
        }

        if (highColor == null || highColor.isEmpty())
        {
            throw new ArgumentNullException2("highColor");
        }

        this.lowColor = lowColor;
        this.highColor = highColor;
    }

    public Color2 getLowColor()
    {
        return lowColor;
    }

    public Color2 getHighColor()
    {
        return highColor;
    }

    @Override
    public int hashCode()
    {
        // Multiplication binds before XOR, so this is (low * 397) ^ high. A low hash of 1 and a
        // high hash of 2 give 397 ^ 2 = 399.
        return lowColor.hashCode() * 397 ^ highColor.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ColorPair)) return false;

        ColorPair pair = (ColorPair) obj;
        // Order matters: a pair with the two colours swapped is not equal.
        return pair.highColor.equals(highColor) && pair.lowColor.equals(lowColor);
    }
}
