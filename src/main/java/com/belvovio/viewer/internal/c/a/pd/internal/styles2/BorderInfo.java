package com.belvovio.viewer.internal.c.a.pd.internal.styles2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.EqualityHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Represent the border information.
 */
public class BorderInfo
{
    /**
     * Shared by every thread and caller. The equals and hashCode below decide which pooled entries
     * count as the same.
     */
    private static ObjectPool factoryCache = new ObjectPool();
    private final Color2 colorInfo = new Color2();
    public CornerRadii parent = null;
    public int width;
    /**
     * The shadow.
     */
    public int shadow;
    public int type;
    public LineStyle lineStyle;

    private int cachedHash = -1;

    /**
     * colorInfo is final, so the color's value is moved into it with copyTo rather than the field
     * being reassigned.
     */
    private BorderInfo(int type, LineStyle lineStyle, Color2 color)
    {
        this.type = type;
        this.lineStyle = lineStyle;
        color.copyTo(this.colorInfo);
    }

    /**
     * Get an instance of the border.
     *
     * @param type The border type.
     * @param lineStyle The line style.
     * @param color The border color.
     *
     * @return BorderInfo The border information.
     */
    public static BorderInfo create(int type, LineStyle lineStyle, Color2 color)
    {
        // The result is whatever the shared pool returns for this candidate, so it may be an
        // instance other callers also hold rather than the one built here.
        return (BorderInfo)factoryCache.getOrAdd(new BorderInfo(type, lineStyle, color.copy()));
    }

    /**
     * Gets the border type.
     *
     * @return int The border type.
     */
    public int getType()
    {
        return type;
    }

    /**
     * Gets the color of the border.
     *
     * @return Color2 The color of the border.
     */
    public Color2 getColor()
    {
        return colorInfo;
    }

    /**
     * Gets the width of the border (based on the border type).
     *
     * @return int The width of the border.
     */
    public int getWidth()
    {
       // border types 95 and 57 have no width
       return getType() != 95 && getType() != 57
            ? getLineStyle().getWidth() : 0;
    }

    /**
     * Gets the line style.
     *
     * @return LineStyle Line style
     */
    public LineStyle getLineStyle()
    {
        return this.lineStyle;
    }

    /**
     * Get String representation of BorderInfo.
     *
     * @return String Representation of BorderInfo.
     */
    @Override
    public String toString()
    {
        TextBuilder bulder = new TextBuilder("BorderInfo");
        bulder.append(" {");
        bulder.append(this.type);
        bulder.append(", ");
        bulder.append(this.colorInfo.copy());
        bulder.append(", ");
        bulder.append(this.lineStyle);
        bulder.append("}");
        return bulder.toString();
    }

    /**
     * Compare 2 BorderInfo objects.
     *
     * @param value The border information.
     * @return boolean True if both object are equals, false if not.
     */
    @Override
    public boolean equals(Object value)
    {
        if (this == value)
        {
            return true;
        }

        // A null or non-BorderInfo argument yields null here and so false.
        BorderInfo borderInfo = TypeHelper.as(value, BorderInfo.class);
        if (borderInfo == null)
        {
            return false;
        }
        // Only color, type and lineStyle take part. width, shadow and parent are ignored, matching
        // hashCode.
        return EqualityHelper.objectEquals(this.colorInfo.copy(), borderInfo.colorInfo.copy())
            && this.type == borderInfo.type
            && EqualityHelper.objectEquals(this.lineStyle, borderInfo.lineStyle);
    }

    /**
     * Get hashcode of an border info.
     *
     * @return Cached hashcode.
     */
    @Override
    public int hashCode()
    {
        int hashcode = cachedHash;
        if (hashcode == -1)
        {
            // For example, an empty color, type 2 and a null lineStyle give 37*(37*(37*17+0)+2)+0
            // = 861175.
            hashcode = 37 * (37 * (37 * 17
                + (this.colorInfo.isEmpty() ? 0 : this.colorInfo.hashCode()))
                + this.type)
                + (this.lineStyle == null ? 0 : this.lineStyle.hashCode());
            // The hash is stored once and not refreshed when type, lineStyle or color change
            // later. A result equal to -1 is recomputed on every call.
            cachedHash = hashcode;
        }

        return hashcode;
    }
}
