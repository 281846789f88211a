/*
 * Holds the style values of a shape: seven font names (Latin, East Asian, complex script, symbol,
 * heading, minor, major), a theme name, and fill, line, effects, shadow, geometry and text-body
 * objects. Each value is a plain field with a getter and a setter that store and return it without
 * checks or copies. All fields start as null, and nothing in the class ties one value to another.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeStyle3
{
    public final String getLatinFont()
    {
        return latinFont;
    }

    public final void setLatinFont(String value)
    {
        latinFont = value;
    }

    /**
     * Null until setLatinFont is called; the setter accepts null, so a getter returning null does
     * not prove the value was never set.
     */
    private String latinFont;

    public final String getEastAsianFont()
    {
        return eastAsianFont;
    }

    public final void setEastAsianFont(String value)
    {
        eastAsianFont = value;
    }

    private String eastAsianFont;

    public final String getComplexScriptFont()
    {
        return complexScriptFont;
    }

    public final void setComplexScriptFont(String value)
    {
        complexScriptFont = value;
    }

    private String complexScriptFont;

    public final String getSymbolFont()
    {
        return symbolFont;
    }

    public final void setSymbolFont(String value)
    {
        symbolFont = value;
    }

    private String symbolFont;

    public final String getHeadingFont()
    {
        return headingFont;
    }

    public final void setHeadingFont(String value)
    {
        headingFont = value;
    }

    /**
     * The heading, minor and major font fields are independent: setting one never fills in
     * another.
     */
    private String headingFont;

    public final String getMinorFont()
    {
        return minorFont;
    }

    public final void setMinorFont(String value)
    {
        minorFont = value;
    }

    private String minorFont;

    public final String getMajorFont()
    {
        return majorFont;
    }

    public final void setMajorFont(String value)
    {
        majorFont = value;
    }

    private String majorFont;

    public final String getThemeName()
    {
        return themeName;
    }

    public final void setThemeName(String value)
    {
        themeName = value;
    }

    /**
     * Stored as given. Nothing here looks up or validates the theme name against the font fields.
     */
    private String themeName;

    public final EmptyPlaceholder getFill()
    {
        return fill;
    }

    public final void setFill(EmptyPlaceholder value)
    {
        fill = value;
    }

    /**
     * Holds the caller's object by reference, so later changes to that object are visible through
     * getFill. The same holds for line, effects, shadow, geometry and text body.
     */
    private EmptyPlaceholder fill;

    public final EmptyMarker2 getLine()
    {
        return line;
    }

    public final void setLine(EmptyMarker2 value)
    {
        line = value;
    }

    private EmptyMarker2 line;

    public final TraceFormatData getEffects()
    {
        return effects;
    }

    public final void setEffects(TraceFormatData value)
    {
        effects = value;
    }

    private TraceFormatData effects;

    public final PartInfo2 getShadow()
    {
        return shadow;
    }

    public final void setShadow(PartInfo2 value)
    {
        shadow = value;
    }

    private PartInfo2 shadow;

    public final BrushData getGeometry()
    {
        return geometry;
    }

    public final void setGeometry(BrushData value)
    {
        geometry = value;
    }

    /**
     * The geometry is a BrushData reference, stored independently of the fill and line values.
     */
    private BrushData geometry;

    public final ShapeAnimationInfo getTextBody()
    {
        return textBody;
    }

    public final void setTextBody(ShapeAnimationInfo value)
    {
        textBody = value;
    }

    private ShapeAnimationInfo textBody;
}
