/*
 * Holds default text settings, namely font name and family, size, color and line spacing, each
 * stored as given without checks; PageLayout creates one as a page's default text style.
 */
package com.belvovio.viewer.internal.layout6;

public class TextStyle2 {
    private String fontName;

    public final void setFontName(String value) {
        fontName = value;
    }

    private String fontFamily;

    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    private int fontSize;

    public final void setFontSize(int value) {
        fontSize = value;
    }

    private String color;

    public final void setColor(String value) {
        color = value;
    }

    private double lineSpacing;

    public final void setLineSpacing(double value) {
        lineSpacing = value;
    }
}
