/*
 * Mutable holder of text style settings. Font name, family, size and color, back color, alignment,
 * language, spacing, indent and line height are plain strings with direct getters and setters and
 * start as null. The three border slots are DateTimeValue objects that start as copies of
 * DateTimeValue.MIN_VALUE.
 */
package com.belvovio.viewer.internal.text.support;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;

public class StyleProperties
{
    private String fontName;
    public final String getFontName()
    {
        return fontName;
    }
    public final void setFontName(String value)
    {
        fontName = value;
    }
    private String fontFamily;
    public final String getFontFamily()
    {
        return fontFamily;
    }
    public final void setFontFamily(String value)
    {
        fontFamily = value;
    }
    /**
     * fontColor is declared here, but its accessors come after the fontSize field below.
     */
    private String fontColor;
    public final String getFontSize()
    {
        return fontSize;
    }
    public final void setFontSize(String value)
    {
        fontSize = value;
    }
    private String fontSize;
    public final String getFontColor()
    {
        return fontColor;
    }
    public final void setFontColor(String value)
    {
        fontColor = value;
    }
    private String backColor;
    public final String getBackColor()
    {
        return backColor;
    }
    public final void setBackColor(String value)
    {
        backColor = value;
    }
    private String textAlign;
    public final String getTextAlign()
    {
        return textAlign;
    }
    public final void setTextAlign(String value)
    {
        textAlign = value;
    }
    private String language;
    public final String getLanguage()
    {
        return language;
    }
    public final void setLanguage(String value)
    {
        language = value;
    }
    private String spacing;
    public final String getSpacing()
    {
        return spacing;
    }
    public final void setSpacing(String value)
    {
        spacing = value;
    }
    private String indent;
    public final String getIndent()
    {
        return indent;
    }
    public final void setIndent(String value)
    {
        indent = value;
    }
    private String lineHeight;
    public final String getLineHeight()
    {
        return lineHeight;
    }
    public final void setLineHeight(String value)
    {
        lineHeight = value;
    }
    /**
     * Each instance gets its own copy of MIN_VALUE, and getTopBorder returns that field object
     * itself rather than a copy.
     */
    private DateTimeValue topBorder = DateTimeValue.MIN_VALUE.copy();
    public final DateTimeValue getTopBorder()
    {
        return topBorder;
    }
    /**
     * Calls copyTo on the argument with the stored topBorder object as the target, so the field
     * keeps its identity; a null argument throws NullPointerException.
     */
    public final void copyTopBorderTo(DateTimeValue border)
    {
        border.copyTo(topBorder);
    }
    private DateTimeValue bottomBorder = DateTimeValue.MIN_VALUE.copy();
    public final DateTimeValue getBottomBorder()
    {
        return bottomBorder;
    }
    public final void copyBottomBorderTo(DateTimeValue border)
    {
        border.copyTo(bottomBorder);
    }
    private DateTimeValue leftBorder = DateTimeValue.MIN_VALUE.copy();
    public final DateTimeValue getLeftBorder()
    {
        return leftBorder;
    }
    public final void copyLeftBorderTo(DateTimeValue border)
    {
        border.copyTo(leftBorder);
    }
}
