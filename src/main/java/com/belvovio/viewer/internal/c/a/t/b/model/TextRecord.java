/*
 * ExtendedRecord subtype carrying a font name, a float ratio and integer left, top, right and
 * bottom edges. Values are stored as given, so the edges are not ordered or checked against each
 * other, and a null font name is kept.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class TextRecord extends ExtendedRecord {

    private float ratio;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private String fontName;

    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(String value) {
        this.fontName = value;
    }

    public final int getBottom() {
        return this.bottom;
    }

    public final void setBottom(int value) {
        this.bottom = value;
    }

    /**
     * right has only a setter in this class, while the other three edges also have getters.
     */
    public final void setRight(int value) {
        this.right = value;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final float getRatio() {
        return this.ratio;
    }

    public final void setRatio(float value) {
        this.ratio = value;
    }
}
