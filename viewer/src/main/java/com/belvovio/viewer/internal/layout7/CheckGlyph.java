package com.belvovio.viewer.internal.layout7;

/**
 * A glyph that can be drawn in a check box form field.
 */
final class CheckGlyph implements Cloneable
{
    /**
     * Shared static instances; callers wanting their own instance use copy().
     */
    static CheckGlyph checkedBox = new CheckGlyph("MS Gothic", 9746); // u+2612

    static CheckGlyph uncheckedBox = new CheckGlyph("MS Gothic", 9744); // u+2610

    // Font of the glyph.
    private String fontName;

    // Code point of the glyph.
    private int codePoint;

    CheckGlyph(String fontName, int codePoint)
    {
        this.fontName = fontName;
        this.codePoint = codePoint;
    }

    final CheckGlyph copy()
    {
        CheckGlyph val;
        // A shallow clone suffices because the fields are a String, which is immutable, and an
        // int.
        return val = (CheckGlyph) this.memberwiseClone();
    }

    // Font family name used for rendering the glyph.
    final String getFontName()
    {
        return this.fontName;
    }

    final int getCodePoint()
    {
        return this.codePoint;
    }

    private Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException exception)
        {
            throw new IllegalStateException(exception);
        }
    }
}
