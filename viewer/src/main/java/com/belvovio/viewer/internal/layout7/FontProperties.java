/*
 * Adds four independent string attributes to TitleValuePair: font family, name, color and style,
 * each with a plain getter and setter. Nothing is validated or derived; each value starts null and
 * holds whatever its setter last stored.
 */
package com.belvovio.viewer.internal.layout7;

class FontProperties extends TitleValuePair {
    private String fontFamily;
    private String fontName;
    private String fontColor;
    private String fontStyle;

    final String getFontName() {
        return this.fontName;
    }

    final void setFontName(String value) {
        this.fontName = value;
    }

    final String getFontColor() {
        return this.fontColor;
    }

    final void setFontColor(String value) {
        this.fontColor = value;
    }

    final String getFontStyle() {
        return this.fontStyle;
    }

    final void setFontStyle(String value) {
        this.fontStyle = value;
    }

    final String getFontFamily() {
        return this.fontFamily;
    }

    final void setFontFamily(String value) {
        this.fontFamily = value;
    }
}
