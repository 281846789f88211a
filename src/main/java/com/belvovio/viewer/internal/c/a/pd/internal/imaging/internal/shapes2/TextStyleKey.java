/*
 * A value key describing a text style by a rectangle, a bold flag, a face name, a kind, a style
 * and an index, with equals and hashCode both built over all six fields so that equal keys hash
 * alike. The face-name constructor derives bold from the name and uses kind 0 and style 0. The
 * index constructor and createWithStyle both produce bold keys of kind 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.BooleanParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.PathResolver;

public class TextStyleKey
{
    /**
     * Filled by copyTo into an instance allocated in each constructor, and never reassigned.
     */
    private final RectangleF2 font;
    private boolean bold;
    private String faceName;
    private int kind;
    private int style;
    private int index;

    protected boolean matchesFields(TextStyleKey other)
    {
        return this.font.equals(other.font)
                && BooleanParser.areEqual(bold, other.bold)
                && StringUtils.areEqual(faceName, other.faceName)
                && kind == other.kind
                && style == other.style
                && index == other.index;
    }

    /**
     * Null-tolerant comparison: the same reference or two nulls are equal, a single null is not,
     * and otherwise left.equals(right) decides.
     */
    public static boolean areEqual(TextStyleKey left, TextStyleKey right)
    {
        if (ObjectUtils.referenceEquals(left, right))
        {
            return true;
        }
        else if (ObjectUtils.referenceEquals(left, null) && ObjectUtils.referenceEquals(right, null))
        {
            return true;
        }
        else if (!ObjectUtils.referenceEquals(left, null) && !ObjectUtils.referenceEquals(null, right))
        {
            return left.equals(right);
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o))
        {
            return false;
        }
        else if (ObjectUtils.referenceEquals(this, o))
        {
            return true;
        }
        else
        {
            // Requires the exact same runtime type, so a subclass instance never equals a
            // base-class instance even when all fields match.
            return ObjectUtils.getType(o) != ObjectUtils.getType(this) ? false : this.matchesFields((TextStyleKey)o);
        }
    }

    @Override
    public int hashCode()
    {
        // Mixes the fields in the order matchesFields compares them, multiplying by 397 before
        // each XOR; a null faceName contributes 0.
        int num1 = this.font.hashCode();
        num1 = num1 * 397 ^ BooleanParser.hash(this.bold);
        num1 = num1 * 397 ^ (this.faceName != null ? this.faceName.hashCode() : 0);
        num1 = num1 * 397 ^ this.kind;
        num1 = num1 * 397 ^ this.style;
        return num1 * 397 ^ this.index;
    }

    public TextStyleKey(RectangleF2 rect, String faceName)
    {
        this.font = RectangleF2.EMPTY.copy();
        this.kind = 0;
        this.style = 0;
        this.index = -1;
        rect.copyTo(this.font);

        // When PathResolver.isBoldName accepts the name, the key is bold and stores the name
        // without its first character.
        if (PathResolver.isBoldName(faceName))
        {
            this.bold = true;
            this.faceName = StringUtils.substring(faceName, 1);
        }
        else
        {
            this.bold = false;
            this.faceName = faceName;
        }

    }

    public static TextStyleKey createWithStyle(RectangleF2 rect, int style)
    {
        // Starts from the index constructor with index 0, then overrides style with the argument
        // and sets index back to -1; kind and bold keep that constructor's values of 1 and true.
        TextStyleKey key = new TextStyleKey(rect, 0);
        key.kind = 1;
        key.style = style;
        key.bold = true;
        key.index = -1;
        return key;
    }

    public TextStyleKey(RectangleF2 rect, int index)
    {
        this.font = RectangleF2.EMPTY.copy();
        this.kind = 1;
        this.style = 7;
        rect.copyTo(this.font);
        this.bold = true;
        this.index = index;
    }

    public RectangleF2 getFont()
    {
        return this.font;
    }

    public boolean isBold()
    {
        return this.bold;
    }

    public String getFaceName()
    {
        return this.faceName;
    }

    public int getKind()
    {
        return this.kind;
    }

    public int getStyle()
    {
        return this.style;
    }

    public int getIndex()
    {
        return this.index;
    }
}
