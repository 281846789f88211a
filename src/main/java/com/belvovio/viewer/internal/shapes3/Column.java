package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.css2.FilteredIterator;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Represents a column in a table.
 */
public final class Column extends AbstractNodeCollection implements Column2 {
    private double width;
    private ColumnTag tag;

    /**
     * Initializes a new instance of the {@link Column} class.
     *
     * @param parentColumns The parent columns.
     * @param width         The width.
     */
    Column(Columns parentColumns, double width) {
        super(parentColumns);

        this.width = width;
        this.tag = new ColumnTag(this);
    }

    /**
     * Cached position in the parent Columns; -1 until assigned. It is trusted only while the
     * parent's index flag is valid, so read it through getIndex().
     */
    int index = -1;

    /**
     * Distance in points from the table's left edge, refreshed by Columns.updateOffsets().
     */
    double offset = 0;

    /**
     * Set by invalidateLayout() and cleared only by Columns.resetLayout(), so repeated
     * invalidations between layouts do the work once.
     */
    boolean layoutPending = false;

    /**
     * Gets the width (in points) of the column.
     *
     * @return The width.
     */
    @Override
    public final double getWidth() {
        return width;
    }

    /**
     * Sets the width (in points) of the column.
     *
     * @param value The value.
     */
    @Override
    public final void setWidth(double value) {
        // Only a real change marks offsets dirty and invalidates the layout. The offsets are
        // recomputed lazily, so marking them before the new width is stored is harmless.
        if (width != value) {
            getParentColumns().markOffsetsDirty();
            invalidateLayout();
        }

        width = value;
    }

    final Columns getParentColumns() {
        return TypeUtil.cast(copy(), Columns.class);
    }

    /**
     * Gets the index of this column.
     *
     * @return The index.
     */
    final int getIndex() {
        getParentColumns().updateIndexes();
        return index;
    }

    /**
     * Gets the offset (in points) of the column in the table.
     *
     * @return The offset.
     */
    final double getOffset() {
        getParentColumns().updateOffsets();
        return offset;
    }

    /**
     * Gets the table to which this column belongs.
     *
     * @return The table.
     */
    @Override
    TableShape getInnerCollection() {
        return getParentColumns().getOwner();
    }

    /**
     * Invalidates the layout of the table this column belongs to.
     */
    final void invalidateLayout() {
        // Already invalidated since the last layout reset; the cells are already marked.
        if (layoutPending) {
            return;
        }

        layoutPending = true;

        TableCell cell;
        // Steps by the master cell's row span so a vertically merged cell is marked once. Each
        // span must be at least 1, or the loop never advances.
        for (int rowIndex = 0; rowIndex < size(); rowIndex += cell.getRowSpan()) {
            cell = getEntryAt(rowIndex).getMasterCell();
            cell.markDirty();
        }

        getInnerCollection().invalidate();
    }

    @Override
    int getCount() {
        // A column has one entry per table row, so its count is the row count.
        return getParentColumns().getTable().size();
    }

    @Override
    TableCell getEntryAt(int atIndex) {
        // getIndex() may renumber every column if indexes are stale, so each lookup can cost a
        // pass over the columns.
        return getParentColumns().getTable().getRowAt(atIndex).getCellAt(getIndex());
    }

    @Override
    EntryCollection<GridCell> createEnumerator() {
        ItemList<GridCell> items = new ItemList<GridCell>(size());

        for (int i = 0; i < size(); i++) {
            items.addItem(getEntryAt(i));
        }
        return new FilteredIterator<GridCell>(items.getIterator().toEnumerable(), EQUALITY_COMPARER, null);
    }

    @Override
    void writeTo(SystemArray array, int index) {
        // An empty column leaves the target array untouched.
        if (size() < 1) {
            return;
        }

        ObjectArrayList cells = new ObjectArrayList(size());

        for (int i = 0; i < size(); i++) {
            cells.addItem(getItem(i));
        }

        cells.copyTo(0, array, index, size());
    }
}
