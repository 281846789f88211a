/*
 * Mutable settings made of spans, several boolean flags, margins, borders, padding, a maximum
 * length and a label. The composite parts are owned objects created in the constructor and
 * returned live by their getters.
 */
package com.belvovio.viewer.internal.layout7;

class SectionSettings extends ParagraphFormat {
    private int rowSpan;
    private boolean wrapText;
    private int gridSpan;
    private boolean bordered;
    private boolean hidden;
    private boolean locked;
    private boolean selected;
    private boolean readOnly;
    private StyleHolder6 borders;
    private QuadSet margins;
    private Bounds padding;
    private int maxLength;
    private String label;

    SectionSettings() {
        this.margins = new QuadSet();
        this.borders = new StyleHolder6();
        this.padding = new Bounds();
        // gridSpan starts at -1 while rowSpan starts at 1. maxLength starts at 0 and label at
        // null.
        this.gridSpan = -1;
        this.rowSpan = 1;
        this.wrapText = false;
        this.readOnly = false;
    }

    /**
     * Copies only margins, borders and padding, value by value, into this object's own instances.
     * Spans, flags, maxLength and label are left as they were.
     */
    final void copyFrom(SectionSettings other) {
        this.copyMargins(other.margins);
        this.copyBorders(other.borders);
        this.copyPadding(other.padding);
    }

    private void copyMargins(QuadSet other) {
        this.margins.setPrimary(other.getPrimary());
        this.margins.setSecondary(other.getSecondary());
        this.margins.setTertiary(other.getTertiary());
        this.margins.setQuaternary(other.getQuaternary());
    }

    private void copyBorders(StyleHolder6 other) {
        // Copies the two border style values and the start and end values of the cell styles.
        this.borders.getBorderStyles().setFirstValue(other.getBorderStyles().getFirstValue());
        this.borders.getBorderStyles().setSecondValue(other.getBorderStyles().getSecondValue());
        this.borders.getCellStyles().setStartValue(other.getCellStyles().getStartValue());
        this.borders.getCellStyles().setEndValue(other.getCellStyles().getEndValue());
    }

    private void copyPadding(Bounds other) {
        this.padding.setLeft(other.getLeft());
        this.padding.setTop(other.getTop());
        this.padding.setRight(other.getRight());
        this.padding.setBottom(other.getBottom());
    }

    final int getRowSpan() {
        return this.rowSpan;
    }

    final void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    final boolean isWrapText() {
        return this.wrapText;
    }

    final void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    final int getGridSpan() {
        return this.gridSpan;
    }

    final void setGridSpan(int gridSpan) {
        this.gridSpan = gridSpan;
    }

    final boolean isBordered() {
        return this.bordered;
    }

    final void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    final boolean isHidden() {
        return this.hidden;
    }

    final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    final boolean isLocked3() {
        return this.locked;
    }

    final void setLocked3(boolean locked) {
        this.locked = locked;
    }

    final boolean isSelected() {
        return this.selected;
    }

    final void setSelected(boolean selected) {
        this.selected = selected;
    }

    final boolean isReadOnly() {
        return this.readOnly;
    }

    final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Returns the owned object itself, so changes made through it alter these settings directly.
     */
    final StyleHolder6 getBorders() {
        return this.borders;
    }

    final QuadSet getMargins() {
        return this.margins;
    }

    final Bounds getPadding() {
        return this.padding;
    }

    final int getMaxLength() {
        return this.maxLength;
    }

    final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    final String getLabel() {
        return this.label;
    }

    final void setLabel(String label) {
        this.label = label;
    }
}
