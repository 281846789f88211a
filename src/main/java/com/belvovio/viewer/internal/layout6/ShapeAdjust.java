/*
 * Models one page: it holds the columns recorded for the page and places a column's cells into
 * spans numbered after the column's own span index.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/// <summary>
/// Page model.
/// </summary>
final class ShapeAdjust extends ElementBase  {

    /**
     * Columns recorded for this page; layoutShape may replace this list with the linked page's
     * list, which both pages then share.
     */
    private VersionedList<ExpressionField> cells;

    /// <summary>
    /// Initializes a new instance of the <see ref="ShapeAdjust"/> class.
    /// </summary>
    /// <param name="number">Page number.</param>
    public ShapeAdjust(int number, LayoutState parameters, ScaleModel units) {
        super(number, parameters, units);
        this.setCells(new VersionedList<ExpressionField>());
        this.setOrder(this.getPen().getStartOffset());
        this.setIndex(getStartIndex() + 30);
    }

    /**
     * On entry spanIndex holds the column's own index; on return it holds the index of the
     * column's last counted cell.
     */
    public final void placeItems(ExpressionField item, int[] spanIndex) {

        // Spans are created on first use.
        if (getSpans() == null) {
            this.initSpans();
        }
        // Columns of this page within its range
        VersionedList<ExpressionField> columns = CommonUtils.filter(getCells(), new RangeFilter(getInsets().toRange(), getMargins().toRange()));

        // The column's own index is passed to placeItem as the parent position of each of its
        // cells.
        int columnIndex = spanIndex[0];

        Iterator iterator = item.getCells().iterator();
        try {
            while (iterator.hasNext()) {
                Cell5 subItem = (Cell5) iterator.next();
                // Only cells that have a workbook and no range are counted, and each one advances
                // the index even when the column lies outside the page's range.
                if (!subItem.hasWorkbookAndNoRange()) {
                    continue;
                }
                spanIndex[0]++;
                // add cell
                if (columns.containsItem(item)) {
                    this.placeItem(subItem, spanIndex[0], columnIndex);
                }
            }
        } finally {
            if (TypeHelper.implementsType(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    public final VersionedList<ExpressionField> getCells() {
        return cells;
    }

    public final void setCells(VersionedList<ExpressionField> value) {
        cells = value;
    }

}
