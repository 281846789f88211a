/*
 * Mutable per-box record that holds boxes, spans, a column index, an explicit height and style
 * objects, which layout code sets and reads through paired accessors. All fields except the
 * wrapped flag keep their Java defaults until a setter runs. The box getters therefore return
 * null, and the spans and column index return 0, on a fresh instance.
 */
package com.belvovio.viewer.internal.layout7;

final class BoxState {
    private Argument contentBox;
    private Argument topBox;
    private Argument bottomBox;
    private int columnSpan;
    private int rowSpan;
    /**
     * Integer.MIN_VALUE means no explicit height has been set, and hasExplicitHeight tests for it.
     * Storing MIN_VALUE through setExplicitHeight therefore makes the height read as unset again.
     */
    private int explicitHeight = java.lang.Integer.MIN_VALUE;
    private Argument borderBox;
    private ShadingStyle2 fontStyle;
    private TextJustifier shading;
    private int columnIndex;
    private boolean wrapped;

    /**
     * Only the wrapped flag is read from firstBox, and the box itself is not stored in any field.
     * A null firstBox throws NullPointerException here.
     */
    public BoxState(Argument firstBox) {
        this.wrapped = firstBox.isWrapped();
    }

    final Argument getContentBox() {
        return contentBox;
    }

    final void setContentBox(Argument value) {
        contentBox = value;
    }

    final Argument getBottomBox() {
        return bottomBox;
    }

    final void setBottomBox(Argument value) {
        bottomBox = value;
    }

    final Argument getTopBox() {
        return topBox;
    }

    final void setTopBox(Argument value) {
        topBox = value;
    }

    final int getColumnSpan() {
        return columnSpan;
    }

    final void setColumnSpan(int value) {
        columnSpan = value;
    }

    final int getRowSpan() {
        return rowSpan;
    }

    final void setRowSpan(int value) {
        rowSpan = value;
    }

    final int getExplicitHeight() {
        return explicitHeight;
    }

    final void setExplicitHeight(int value) {
        explicitHeight = value;
    }

    final boolean hasExplicitHeight() {
        return explicitHeight != java.lang.Integer.MIN_VALUE;
    }

    final Argument getBorderBox() {
        return borderBox;
    }

    final void setBorderBox(Argument value) {
        borderBox = value;
    }

    final ShadingStyle2 getFontStyle() {
        return fontStyle;
    }

    final void setFontStyle(ShadingStyle2 value) {
        fontStyle = value;
    }

    final TextJustifier getShading() {
        return shading;
    }

    final void setShading(TextJustifier value) {
        shading = value;
    }

    final int getColumnIndex() {
        return columnIndex;
    }

    final void setColumnIndex(int value) {
        columnIndex = value;
    }

    final boolean isWrapped() {
        return wrapped;
    }

    final void setWrapped(boolean value) {
        wrapped = value;
    }
}
