/*
 * Holds the metrics of one character in a named font: its code, width, height and depth, all fixed
 * at construction. Only the extension is mutable; it stays null until setExtension is called, so
 * callers of getExtension must allow for null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class FontEntry {
    private final int charCode;
    private final int width;
    private final int height;
    private final int depth;
    private final String fontName;
    private FontExtension extension;

    FontEntry(int charCode, int width, int height, int depth, String fontName) {
        this.charCode = charCode;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.fontName = fontName;
    }

    int getCharCode() {
        return this.charCode;
    }

    int getWidth() {
        return this.width;
    }

    int getHeight() {
        return this.height;
    }

    int getDepth() {
        return this.depth;
    }

    String getFontName() {
        return this.fontName;
    }

    FontExtension getExtension() {
        return this.extension;
    }

    void setExtension(FontExtension extension) {
        this.extension = extension;
    }
}
