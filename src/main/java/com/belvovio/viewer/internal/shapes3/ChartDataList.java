/*
 * An item list bound to a chart data range given at construction. Add, remove and insert are final
 * and delegate straight to ItemList.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;

class ChartDataList<T> extends ItemList<T> {
    private SheetRange chartData;

    public ChartDataList(RowState chartData) {
        // A null argument throws. A non-null RowState that is not a SheetRange fails the cast
        // below.
        if (chartData == null) {
            throw new ArgumentNullException3("chartData argument can't be null");
        }
        this.chartData = (SheetRange) chartData;
    }

    @Override
    public final void addItem(T item) {
        super.addItem(item);
    }

    @Override
    public final boolean removeItem(T item) {
        return super.removeItem(item);
    }

    @Override
    public final void insertItem(int index, T item) {
        super.insertItem(index, item);
    }
}
