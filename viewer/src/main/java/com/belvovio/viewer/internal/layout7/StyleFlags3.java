/*
 * Mutable style record holding four edge values, spacing, alignment, a level, and bold, italic,
 * underline and visibility flags. Each field has a plain getter and setter that stores any value
 * without validation.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleFlags3 {
    /**
     * The edge values carry no unit or range check, so negative values are stored as given.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int spacing;
    private boolean bold;
    private boolean italic;
    private int align;
    /**
     * The level starts at 1, unlike the other ints, which start at 0.
     */
    private int level = 1;
    /**
     * Visibility starts as true, while bold, italic and underline start as false.
     */
    private boolean visible = true;
    private boolean underline;

    final int getLeft() {
        return this.left;
    }

    final void setLeft(int value) {
        this.left = value;
    }

    final int getTop() {
        return this.top;
    }

    final void setTop(int value) {
        this.top = value;
    }

    final int getRight() {
        return this.right;
    }

    final void setRight(int value) {
        this.right = value;
    }

    final int getBottom() {
        return this.bottom;
    }

    final void setBottom(int value) {
        this.bottom = value;
    }

    final int getSpacing() {
        return this.spacing;
    }

    final void setSpacing(int value) {
        this.spacing = value;
    }

    final boolean isBold() {
        return this.bold;
    }

    final void setBold(boolean value) {
        this.bold = value;
    }

    final boolean isItalic() {
        return this.italic;
    }

    final void setItalic(boolean value) {
        this.italic = value;
    }

    final int getAlign() {
        return this.align;
    }

    final void setAlign(int value) {
        this.align = value;
    }

    final int getLevel() {
        return this.level;
    }

    final void setLevel(int value) {
        this.level = value;
    }

    final boolean isVisible() {
        return this.visible;
    }

    final void setVisible(boolean value) {
        this.visible = value;
    }

    final boolean isUnderline() {
        return this.underline;
    }

    final void setUnderline(boolean value) {
        this.underline = value;
    }
}
