/*
 * Stores the placement of one cell as a BaseNode: row and column indices with row and column
 * spans, an order, a float ratio, width limits, two edge points and a StyleRecord. All values are
 * set field by field with no checks, so nothing ties the spans to the indices or keeps minWidth at
 * or below maxWidth.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PointF2;

public class CellLayout extends BaseNode {
    private int rowIndex;
    private int colIndex;
    private float ratio;
    private int spanRows;
    private int spanCols;
    private int order;
    private float minWidth;
    private float maxWidth;
    /**
     * Both edge points are created with the record and have no setter, so the two copy methods
     * always pass a non-null stored point to output.copyTo.
     */
    private PointF2 topEdge = new PointF2();
    private PointF2 bottomEdge = new PointF2();
    /**
     * The style pairs an ItemRecord fill with a PathRecord stroke and is null until it is set.
     */
    private StyleRecord style;

    public final int getRowIndex() {
        return rowIndex;
    }

    public final void setRowIndex(int value) {
        rowIndex = value;
    }

    public final int getColIndex() {
        return colIndex;
    }

    public final void setColIndex(int value) {
        colIndex = value;
    }

    public final float getRatio() {
        return ratio;
    }

    public final void setRatio(float value) {
        ratio = value;
    }

    public final int getSpanRows() {
        return spanRows;
    }

    public final void setSpanRows(int value) {
        spanRows = value;
    }

    public final int getSpanCols() {
        return spanCols;
    }

    public final void setSpanCols(int value) {
        spanCols = value;
    }

    public final int getOrder() {
        return order;
    }

    public final void setOrder(int value) {
        order = value;
    }

    public final void setMinWidth(float value) {
        minWidth = value;
    }

    public final float getMaxWidth() {
        return maxWidth;
    }

    public final void setMaxWidth(float value) {
        maxWidth = value;
    }

    public final void copyTopEdgeTo(PointF2 output) {
        output.copyTo(topEdge);
    }


    public final void copyBottomEdgeTo(PointF2 output) {
        output.copyTo(bottomEdge);
    }

    public final StyleRecord getStyle() {
        return style;
    }

    public final void setStyle(StyleRecord value) {
        style = value;
    }
}
