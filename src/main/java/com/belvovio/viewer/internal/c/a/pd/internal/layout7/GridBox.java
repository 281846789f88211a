package com.belvovio.viewer.internal.c.a.pd.internal.layout7;

import com.belvovio.viewer.internal.c.a.pd.internal.css.CssProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.css.FontNames;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.PropertyList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthValue;

/**
 Base type for boxes that lay out cells on a column grid.
 */
abstract class GridBox extends ContainerBox implements Layoutable, CssProvider {
/**
 Font information parsed from the properties.
 */
    private FontNames layoutInfo;
/**
 Span cells by column; null where a column has none.
 */
    GenericList<SpanCell> rows;
/**
 Tracks column spanning for cells.
 */
    SpanTracker spanTracker;

    public GridBox(FoNode parent) {
        super(parent);
    }

    @Override
    public void applyProperties(PropertyList properties) {
        super.applyProperties(properties);
        layoutInfo = FontNames.parse(properties);
    }

    /**
     Registers a cell: checks or extends the column count, optionally applies
     the cell's border, stores span cells and marks the columns as taken.

     @param cell Specifies the processed cell.
     @param isFixedLayout Specifies whether the cell's border is applied to the columns.
     */
    protected void addCells(TableCellBox cell, boolean isFixedLayout) {
        int startColumn = cell.getStartColumn();
        int rowSpan = cell.getRowSpan();
        int colSpan = cell.getColSpan();
        List2 rootBox = getRootBox();
        if (rootBox.isFixedLayout()) {
            // The cell's last column is startColumn + rowSpan - 1. For example, start 4 with span
            // 2 gives 5, which exceeds a 4-column grid. The overflow is reported, but the cell is
            // still registered.
            if (startColumn + rowSpan - 1 > rootBox.getColumnCount()) {
                Diagnostics.forWarnings(getContextFlow().getWarnings()).reportOverflow(this, getLocation());
            }
        } else {
            // The column count is set to this cell's last column. The rows list is padded with
            // nulls so that the set_Item call below stays within range.
            rootBox.setColumnCount(startColumn + rowSpan - 1);
            while (rows.size() < startColumn + rowSpan - 1) {
                rows.addItem(null);
            }
        }
        if (isFixedLayout) {
            applyCellBorder(cell, startColumn, rowSpan);
        }
        // Span cells are stored only for spans above 1, one per covered column. Columns are
        // 1-based, so column c is stored at index c - 1.
        if (colSpan > 1) {
            for (int i = 0; i < rowSpan; i++) {
                rows.set_Item(startColumn - 1 + i, new SpanCell(colSpan));
            }
        }
        // The range is inclusive of both ends.
        spanTracker.markRange(startColumn, startColumn + rowSpan - 1);
        rootBox.getCellList().add(cell);
    }

    /**
     Applies cell's border to the corresponding grid cells. The border is only
     applied when it is not of type 9 and the span is 1.

     @param cell Specifies the processed cell.
     @param pos Specifies the start position for assignment.
     @param columnSpan Specifies the number of columns in the span.
     */
    private void applyCellBorder(TableCellBox cell, int pos, int columnSpan) {
        List2 rootBox = getRootBox();
        LengthValue border = null;
        // For a multi-column span or a border of type 9, no border is applied, although the loop
        // still looks up each grid cell.
        if (cell.getCellBorder().getTypeCode() != 9 && columnSpan == 1)
            border = cell.getCellBorder();
        for (int column = pos; column < pos + columnSpan; column++) {
            // Grid cells are indexed from 0, while columns are numbered from 1.
            GridCell cellAttr = rootBox.getGridCell(column - 1);
            if (border != null)
                cellAttr.applyBorder(border);
        }
    }

    abstract TableBox createChildBox();

    /**
     Returns the span tracker for the node.
     */
    public SpanTracker getSpanTracker() {
        return spanTracker;
    }

    /**
     Returns the font information of the node.
     */
    public FontNames getLayoutInfo() {
        return layoutInfo;
    }
}
