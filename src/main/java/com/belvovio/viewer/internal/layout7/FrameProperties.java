/*
 * Holds a flat set of layout and formatting values, from positions and margins through table grid
 * indices to font flags, each with its own getter and setter. The constructor gives each of the
 * five reference-typed fields (three FontFamily2 and two DrColor2) a fresh instance, so a newly
 * built object shares nothing with another. copy() goes through Object.clone, which copies fields
 * shallowly. Primitive values are duplicated, but the copy and the original point at the same
 * FontFamily2 and DrColor2 instances until a setter replaces one. Setters store the value exactly
 * as given, with no range checks.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.FontFamily2;

/**
 * Implementing Cloneable is what lets memberwiseClone call Object.clone without it throwing
 * CloneNotSupportedException. Without it, every copy() call would end in IllegalStateException.
 */
final class FrameProperties implements Cloneable {
    private float positionX;
    private float positionY;
    private float marginLeft;
    /**
     * timestamp and version are the only fields given an explicit initial value. It is 0, the same
     * as the Java default, so both new objects and copies of untouched objects report 0.
     */
    private long timestamp = 0L;
    private float marginTop;
    /**
     * wrapPoints, leftBorder and rightBorder are not null after construction unless a setter
     * passes null. Their getters return the live instance, so mutating it changes this object and
     * every copy that still shares it.
     */
    private FontFamily2 wrapPoints;
    private float marginRight;
    private float marginBottom;
    private float spacing;
    private long version = 0L;
    private DrColor2 paragraphStyle;
    private FontFamily2 leftBorder;
    private FontFamily2 rightBorder;
    private float indentLeft;
    private float indentRight;
    private boolean keepNext;
    private boolean keepLines;
    private float lineSpacing;
    private boolean wordWrap;
    private DrColor2 tabStops;
    private float firstLine;
    private float hanging;
    private boolean pageBreakBefore;
    private int alignment;
    private float fontSize;
    private float lineHeight;
    private float cellPadding;
    private float rowHeight;
    private float tableIndent;
    private float columnWidth;
    private float gridSpan;
    private int gridColumn;
    private boolean fixedLayout;
    private int rowSpan;
    private boolean isHidden;
    private int columnCount;
    private int columnIndex;
    private int rowIndex;
    /**
     * The only double-typed field; setOpacity stores any value without clamping it to a range.
     */
    private double opacity;
    private boolean bold;
    private boolean italic;

    /**
     * Allocates a separate instance for each reference field so objects built here never alias one
     * another. Objects made by copy() do not run this constructor, so they alias the original's
     * instances.
     */
    FrameProperties() {
        this.wrapPoints = new FontFamily2();
        this.paragraphStyle = new DrColor2(0);
        this.tabStops = new DrColor2(0);
        this.leftBorder = new FontFamily2();
        this.rightBorder = new FontFamily2();
    }

    /**
     * Returns a shallow field-by-field copy. To make one reference field independent in the copy,
     * replace it through its setter rather than mutating the shared instance.
     */
    final FrameProperties copy() {
        return memberwiseClone();
    }

    final float getPositionX() {
        return positionX;
    }

    final void setPositionX(float value) {
        positionX = value;
    }

    final float getPositionY() {
        return positionY;
    }

    final void setPositionY(float value) {
        positionY = value;
    }

    final float getMarginLeft() {
        return marginLeft;
    }

    final void setMarginLeft(float value) {
        marginLeft = value;
    }

    final float getMarginTop() {
        return marginTop;
    }

    final void setMarginTop(float value) {
        marginTop = value;
    }

    final long getTimestamp() {
        return timestamp;
    }

    final void setTimestamp(long value) {
        timestamp = value;
    }

    final FontFamily2 getWrapPoints() {
        return wrapPoints;
    }

    /**
     * Stores the given reference itself. Passing null is accepted, and later getWrapPoints calls
     * then return null.
     */
    final void setWrapPoints(FontFamily2 value) {
        wrapPoints = value;
    }

    final float getMarginRight() {
        return marginRight;
    }

    final void setMarginRight(float value) {
        marginRight = value;
    }

    final float getMarginBottom() {
        return marginBottom;
    }

    final void setMarginBottom(float value) {
        marginBottom = value;
    }

    final float getSpacing() {
        return spacing;
    }

    final void setSpacing(float value) {
        spacing = value;
    }

    final long getVersion() {
        return version;
    }

    final void setVersion(long value) {
        version = value;
    }

    final DrColor2 getParagraphStyle() {
        return paragraphStyle;
    }

    final void setParagraphStyle(DrColor2 value) {
        paragraphStyle = value;
    }

    final FontFamily2 getLeftBorder() {
        return leftBorder;
    }

    final void setLeftBorder(FontFamily2 value) {
        leftBorder = value;
    }

    final FontFamily2 getRightBorder() {
        return rightBorder;
    }

    final void setRightBorder(FontFamily2 value) {
        rightBorder = value;
    }

    final float getIndentLeft() {
        return indentLeft;
    }

    final void setIndentLeft(float value) {
        indentLeft = value;
    }

    final float getIndentRight() {
        return indentRight;
    }

    final void setIndentRight(float value) {
        indentRight = value;
    }

    final boolean isKeepNext() {
        return keepNext;
    }

    final void setKeepNext(boolean value) {
        keepNext = value;
    }

    final boolean isKeepLines() {
        return keepLines;
    }

    final void setKeepLines(boolean value) {
        keepLines = value;
    }

    final float getLineSpacing() {
        return lineSpacing;
    }

    final void setLineSpacing(float value) {
        lineSpacing = value;
    }

    final boolean isWordWrap() {
        return wordWrap;
    }

    final void setWordWrap(boolean value) {
        wordWrap = value;
    }

    final DrColor2 getTabStops() {
        return tabStops;
    }

    final void setTabStops(DrColor2 value) {
        tabStops = value;
    }

    final float getFirstLine() {
        return firstLine;
    }

    final void setFirstLine(float value) {
        firstLine = value;
    }

    final float getHanging() {
        return hanging;
    }

    final void setHanging(float value) {
        hanging = value;
    }

    final boolean isPageBreakBefore() {
        return pageBreakBefore;
    }

    final void setPageBreakBefore(boolean value) {
        pageBreakBefore = value;
    }

    final int getAlignment() {
        return alignment;
    }

    final void setAlignment(int value) {
        alignment = value;
    }

    final float getFontSize() {
        return fontSize;
    }

    final void setFontSize(float value) {
        fontSize = value;
    }

    final float getLineHeight() {
        return lineHeight;
    }

    final void setLineHeight(float value) {
        lineHeight = value;
    }

    final float getCellPadding() {
        return cellPadding;
    }

    final void setCellPadding(float value) {
        cellPadding = value;
    }

    final float getRowHeight() {
        return rowHeight;
    }

    final void setRowHeight(float value) {
        rowHeight = value;
    }

    final float getTableIndent() {
        return tableIndent;
    }

    final void setTableIndent(float value) {
        tableIndent = value;
    }

    final float getColumnWidth() {
        return columnWidth;
    }

    final void setColumnWidth(float value) {
        columnWidth = value;
    }

    final float getGridSpan() {
        return gridSpan;
    }

    final void setGridSpan(float value) {
        gridSpan = value;
    }

    final int getGridColumn() {
        return gridColumn;
    }

    final void setGridColumn(int value) {
        gridColumn = value;
    }

    final boolean isFixedLayout() {
        return fixedLayout;
    }

    final void setFixedLayout(boolean value) {
        fixedLayout = value;
    }

    final int getRowSpan() {
        return rowSpan;
    }

    final void setRowSpan(int value) {
        rowSpan = value;
    }

    final boolean isHidden() {
        return isHidden;
    }

    final void setHidden(boolean value) {
        isHidden = value;
    }

    final int getColumnCount() {
        return columnCount;
    }

    final void setColumnCount(int value) {
        columnCount = value;
    }

    final int getColumnIndex() {
        return columnIndex;
    }

    final void setColumnIndex(int value) {
        columnIndex = value;
    }

    final int getRowIndex() {
        return rowIndex;
    }

    final void setRowIndex(int value) {
        rowIndex = value;
    }

    final double getOpacity() {
        return opacity;
    }

    final void setOpacity(double value) {
        opacity = value;
    }

    final boolean isBold() {
        return bold;
    }

    final void setBold(boolean value) {
        bold = value;
    }

    final boolean isItalic() {
        return italic;
    }

    final void setItalic(boolean value) {
        italic = value;
    }

    /**
     * Object.clone copies all fields without running any constructor. The catch branch is only
     * reachable if the class stops implementing Cloneable. It turns the checked exception into an
     * unchecked IllegalStateException, so copy() needs no throws clause.
     */
    private FrameProperties memberwiseClone() {
        try {
            return (FrameProperties) this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
