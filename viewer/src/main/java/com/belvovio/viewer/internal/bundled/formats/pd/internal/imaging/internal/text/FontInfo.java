/*
 * Holds a font's name, its family and a single symbol character as independent mutable properties,
 * with no validation on any setter.
 */
package com.belvovio.viewer.internal.bundled.formats.pd.internal.imaging.internal.text;

public class FontInfo {
    private String fontName;
    private String fontFamily;
    /**
     * Holds the null character until setSymbol is called, while both strings start as null.
     */
    private char symbol;

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final String getFontFamily() {
        return fontFamily;
    }

    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    public final char getSymbol() {
        return symbol;
    }

    public final void setSymbol(char value) {
        symbol = value;
    }
}
