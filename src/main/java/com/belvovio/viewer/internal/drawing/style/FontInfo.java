/*
 * Wraps an AWT Font built from a family name and a size given in one of several units. The
 * constructor multiplies the size by IRenderingDevice.getUnits()[unitIndex] and getSize divides by
 * the same factor, so both depend on the unit index staying fixed. Style queries read the font
 * itself: bold and italic from its style, underline and strikethrough from its attribute map.
 * getStyleFlags packs these four into bits.
 */
package com.belvovio.viewer.internal.drawing.style;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Collections;

/*
 * Font information: the font with its charset and measurement unit.
 */
public class FontInfo implements Cloneable
{
    /**
     * The 3 is always overwritten, because both constructors end in the six-argument one, which
     * stores the given index.
     */
    private int unitIndex = 3;

    public Font getFont()
    {
        return font;
    }

    private Font font;
    private byte charset;

    public FontInfo(String familyName, float size, int emSize, int unitIndex)
    {
        this(familyName, size, emSize, unitIndex, (byte) 0, false);
    }

    public FontInfo(String familyName, float size, int emSize, int unitIndex, byte charset, boolean isNeedUnderline)
    {
        // A null or empty family name is rejected before any unit lookup; an index outside the
        // getUnits array throws when the factor is read.
        if (familyName == null || familyName.length() == 0)
        {
            throw new IllegalArgumentException("family");
        }

        this.unitIndex = unitIndex;
        this.charset = charset;


        float units = IRenderingDevice.getUnits()[this.unitIndex];

        size *= units;

        // Built plain at size 1, then resized with the float deriveFont so fractional sizes are
        // kept; e.g. size 12 with a factor of 2 gives a 24-unit font, and getSize returns 12.
        Font f = new Font(familyName, Font.PLAIN, 1).deriveFont(size);
        if (isNeedUnderline)
        {
            f = f.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON));
        }
        this.font = f;
    }

	private static final float[] DEFAULT_SCALES =
            {
                    1,
                    1,
                    1,
                    IRenderingDevice.getScreenDpi(),
                    IRenderingDevice.getScreenDpi(),
                    IRenderingDevice.getScreenDpi(),
                    IRenderingDevice.getScreenDpi()};

    private final String familyName = null;

    @Override
    public boolean equals(Object obj)
    {
        // Equality and hashCode use only the Font, so instances with a different unitIndex or
        // charset but the same derived font compare equal.
        FontInfo fontInfo = obj instanceof FontInfo ? (FontInfo) obj : null;
        if (fontInfo == null)
            return false;

        return this.getFont().equals(fontInfo.getFont());
    }

    @Override
    public int hashCode()
    {
        int hash = getFont().hashCode();
        return hash;
    }

    public boolean isBold()
    {
        return font.isBold();
    }

    public boolean isItalic()
    {
        return font.isItalic();
    }

    public String getFamilyName()
    {
        return font.getName();

    }

    public float getSize()
    {
        return font.getSize2D() / IRenderingDevice.getUnits()[unitIndex];
    }

    public boolean isStrikethrough()
    {
        try
        {
            TextAttribute ta;
            ta = TextAttribute.STRIKETHROUGH;
            Object value = font.getAttributes().get(ta);
            return (value == TextAttribute.STRIKETHROUGH_ON) ? true : false;
        }
        catch (Exception e)
        {
            return false;
        }

    }

    /**
     * E.g. an underlined plain font returns 4.
     */
    public int getStyleFlags()
    {
        int result = 0;

        // 1 bold, 2 italic, 4 underline, 8 strikethrough
        if (isBold()) result |= 1;
        if (isItalic()) result |= 2;
        if (isUnderline()) result |= 4;
        if (isStrikethrough()) result |= 8;

        return result;
    }

    public boolean isUnderline()
    {
        try
        {
            TextAttribute ta;
            ta = TextAttribute.UNDERLINE;
            Object value = font.getAttributes().get(ta);
            return (value == TextAttribute.UNDERLINE_ON) ? true : false;
        }
        catch (Exception e)
        {
        }
        return false;
    }

    public int getUnitIndex()
    {
        return unitIndex;
    }

    @Override
    public String toString()
    {
        return "[Font: Name=" + getFamilyName()
                + ", Size=" + getSize()
                + ", Style=" + getStyleFlags()
                + ", Units=" + getUnitIndex()
                + "]";
    }
}
