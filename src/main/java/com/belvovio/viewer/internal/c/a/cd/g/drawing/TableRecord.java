/*
 * Describes a table as a ParametrizedElement: first row, first column and last row, a bounds
 * point, a list of cell indices with its count, a RecordBase header and a BindingRecord footer.
 * Fields are stored as given, with no range checks between rows and columns.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PointF2;

public class TableRecord extends ParametrizedElement {
    private int firstRow;
    private int firstCol;
    private int lastRow;
    /**
     * getBounds returns this same point, so callers that change it change the record; copyBoundsTo
     * passes it to output.copyTo.
     */
    private PointF2 bounds = new PointF2();
    private int cellCount;
    private int[] cellIndices;
    private RecordBase header;
    private BindingRecord footer;

    public final int getFirstRow() {
        return firstRow;
    }

    public final void setFirstRow(int value) {
        firstRow = value;
    }

    public final int getFirstCol() {
        return firstCol;
    }

    public final void setFirstCol(int value) {
        firstCol = value;
    }

    public final int getLastRow() {
        return lastRow;
    }

    public final void setLastRow(int value) {
        lastRow = value;
    }

    public final PointF2 getBounds() {
        return bounds;
    }

    public final void copyBoundsTo(PointF2 output) {
        output.copyTo(bounds);
    }

    public final int getCellCount() {
        return cellCount;
    }

    public final void setCellCount(int value) {
        cellCount = value;
    }

    public final int[] getCellIndices() {
        return cellIndices;
    }

    public final void setCellIndices(int[] value) {
        cellIndices = value;
        // The count follows the array length; for example, a 5-element array sets cellCount to 5.
        // A null argument throws NullPointerException after cellIndices has already become null,
        // and setCellCount can override the count later.
        cellCount = value.length;
    }

    public final RecordBase getHeader() {
        return header;
    }

    public final void setHeader(RecordBase value) {
        header = value;
    }

    public final BindingRecord getFooter() {
        return footer;
    }

    public final void setFooter(BindingRecord value) {
        footer = value;
    }
}
