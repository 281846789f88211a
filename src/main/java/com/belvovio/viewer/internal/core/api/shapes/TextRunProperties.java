/*
 * A mutable holder of per-run values: three color bytes, index, position, level, text fields, a
 * style GUID and an optional long, with defaults set in the constructor. The GUID and the optional
 * value can be read live or copied into caller-owned objects.
 */
package com.belvovio.viewer.internal.core.api.shapes;

import com.belvovio.viewer.internal.c.a.s.c.records.FormattingRecord;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

class TextRunProperties extends DefaultPresentationSettings
{
    private byte green;
    private byte alpha;
    private byte red;
    private FormattingRecord formatting;
    private int index;
    private int position;
    private int level;
    private String text;
    private String altText;
    private String label;
    private StyleGuid styleGuid;
    private Nullable<Long> optionalValue;

    public TextRunProperties()
    {
        // An index of -1 marks one not yet set. The text fields start empty rather than null. The
        // color bytes, level and formatting keep their Java defaults of 0 or null.
        index = -1;
        position = 0;
        text = "";
        altText = "";
        label = "";
        styleGuid = new StyleGuid();
        optionalValue = new Nullable<Long>();
    }

    public final int getLevel()
    {
        return level;
    }

    public final byte getGreen()
    {
        return green;
    }

    public final void setGreen(byte value)
    {
        green = value;
    }

    public final byte getAlpha()
    {
        return alpha;
    }

    public final void setAlpha(byte value)
    {
        alpha = value;
    }

    public final byte getRed()
    {
        return red;
    }

    public final void setRed(byte value)
    {
        red = value;
    }

    public final void setFormatting(FormattingRecord value)
    {
        formatting = value;
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setIndex(int value)
    {
        index = value;
    }

    public final String getText()
    {
        return text;
    }

    public final void setText(String value)
    {
        text = value;
    }

    public final String getAltText()
    {
        return altText;
    }

    public final void setAltText(String value)
    {
        altText = value;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String value)
    {
        label = value;
    }

    /**
     * This returns the held instance, so changes made through it alter this object, unlike
     * copyStyleGuidTo.
     */
    public final StyleGuid getStyleGuid()
    {
        return styleGuid;
    }

    public final void copyStyleGuidTo(StyleGuid q)
    {
        q.copyFrom(styleGuid);
    }

    public final Nullable<Long> getOptionalValue()
    {
        return optionalValue;
    }

    /**
     * Copies the optional value into q, so q's state comes from this object and the held value
     * stays as it is.
     */
    public final void copyOptionalTo(Nullable<Long> q)
    {
        optionalValue.copyTo(q);
    }
}
