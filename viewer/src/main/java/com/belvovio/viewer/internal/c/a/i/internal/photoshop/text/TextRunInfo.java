/*
 * Plain mutable holder for a run's start and end index, visibility, and font name, family and
 * weight. Fields start at 0, false and null until set, and no setter checks its value or derives
 * anything from other fields.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

public final class TextRunInfo {
    private int startIndex;

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int value) {
        this.startIndex = value;
    }

    /**
     * Nothing here ties this value to startIndex; either may be set to any int.
     */
    private int endIndex;

    public int getEndIndex() {
        return this.endIndex;
    }

    public void setEndIndex(int value) {
        this.endIndex = value;
    }

    private boolean visible;

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    private String fontName;

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String value) {
        this.fontName = value;
    }

    private String fontFamily;

    public String getFontFamily() {
        return this.fontFamily;
    }

    public void setFontFamily(String value) {
        this.fontFamily = value;
    }

    private int fontWeight;

    public int getFontWeight() {
        return this.fontWeight;
    }

    public void setFontWeight(int value) {
        this.fontWeight = value;
    }
}
