/*
 * Describes one glyph's metrics: horizontal and vertical advance, a bounds box copied at
 * construction, an orientation flag and a kind byte. The orientation flag selects which advance
 * and which bounds axis getAdvance, getOffset and getRemaining use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

public class GlyphData
{
    public boolean horizontal;

    public float advance;

    public float verticalAdvance;

    public Rectangle2 bounds = new Rectangle2();

    /**
     * The low two bits hold one of the four KIND_ values; the bit with value 4 is a separate flag
     * tested by isFlag4.
     */
    public byte kind;

    public static byte KIND_DEFAULT = 0;

    public static byte KIND_1 = 1;

    public static byte KIND_2 = 2;

    public static byte KIND_3 = 3;

    public static byte FLAG_4 = 4;

    /**
     * Assumes horizontal layout with a zero vertical advance.
     */
    public GlyphData(float advance, Rectangle2 bounds, byte kind)
    {
        this.bounds = new Rectangle2();
        bounds.copyTo(this.bounds);
        this.verticalAdvance = 0;
        this.horizontal = true;
        this.advance = advance;
        this.kind = kind;
    }

    public GlyphData(boolean horizontal, float advance, float verticalAdvance, Rectangle2 bounds, byte kind)
    {
        this.bounds = new Rectangle2();
        bounds.copyTo(this.bounds);
        this.horizontal = horizontal;
        this.advance = advance;
        this.verticalAdvance = verticalAdvance;
        this.kind = kind;
    }

    /**
     * Space left after the glyph box along the advance axis; e.g. horizontal advance 10 with
     * bounds x 1 and width 7 gives 10 - 1 - 7 = 2.
     */
    public float getRemaining()
    {
        if (this.horizontal)
        {
            return this.advance - this.bounds.getX() - this.bounds.getWidth();
        }

        return this.verticalAdvance - this.bounds.getY() - this.bounds.getHeight();
    }

    public int getKind()
    {
        // Masks with 0xFF so the byte reads as 0 to 255 rather than as a negative number.
        return this.kind & 0xFF;
    }

    public boolean isKindDefault()
    {
        // Only the low two bits count here, so kind 6 (binary 110) is kind 2 and also has FLAG_4
        // set.
        return (this.kind & 0xFF & 0x3) == (KIND_DEFAULT & 0xFF);
    }

    public boolean isKind1()
    {
        return (this.kind & 0xFF & 0x3) == (KIND_1 & 0xFF);
    }

    public boolean isKind2()
    {
        return (this.kind & 0xFF & 0x3) == (KIND_2 & 0xFF);
    }

    public boolean isKind3()
    {
        return (this.kind & 0xFF & 0x3) == (KIND_3 & 0xFF);
    }

    public boolean isFlag4()
    {
        return (this.kind & 0xFF & 0x4) == (FLAG_4 & 0xFF);
    }

    public float getAdvance()
    {
        if (this.horizontal)
        {
            return this.advance;
        }

        return this.verticalAdvance;
    }

    public float getHorizontalAdvance()
    {
        return this.advance;
    }

    public float getVerticalAdvance()
    {
        return this.verticalAdvance;
    }

    /**
     * Returns a new rectangle so callers cannot change the stored bounds.
     */
    public Rectangle2 getBoundsCopy()
    {
        return new Rectangle2(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
    }

    public float getOffset()
    {
        if (this.horizontal)
        {
            return this.bounds.getX();
        }

        return this.bounds.getY();
    }
}
