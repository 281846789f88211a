package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.BigNumber;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Represents the collection of columns of a table.
 */
public final class Columns extends ChildObject<RowCollection> implements ColumnCollection {
    /**
     * Initializes a new instance of the {@link Columns} class.
     *
     * @param owner The owner.
     */
    Columns(RowCollection owner) {
        super(owner);
    }

    /**
     * The column list owns the Column objects; each Column's index and offset fields are caches
     * derived from this list.
     */
    private final ItemList<Column2> entries = new ItemList<Column2>();
    /**
     * While true, every Column.index matches its position in entries.
     */
    private boolean indexValid = true;
    /**
     * While true, every Column.offset and totalWidth match the current widths.
     */
    private boolean offsetsValid = true;
    private double totalWidth = 0;

    /**
     * Gets the table whose columns are considered.
     *
     * @return The table.
     */
    final TableShape getOwner() {
        return parentValue.getTable();
    }

    /**
     * Gets the row collection of the table.
     *
     * @return The rows.
     */
    final RowCollection getTable() {
        return parentValue;
    }

    final double getTotalWidth() {
        updateOffsets();
        return totalWidth;
    }


    /**
     * Gets the number of columns in the collection.
     *
     * @return The size.
     */
    @Override
    public final int size() {
        return entries.size();
    }

    /**
     * Gets the column at a given index.
     *
     * @param atIndex The index.
     *
     * @return The column.
     */
    @Override
    public final Column2 get(int atIndex) {
        // Valid range is 0 to size() - 1. On an empty collection the upper bound is -1, so every
        // index throws.
        if (atIndex >= 0 && atIndex <= size() - 1) {
            return entries.get_Item(atIndex);
        }
        throw new BigNumber(StringUtil.format("value of index = {0} is out of range 0..{1}", atIndex, size() - 1));
    }

    /**
     * Unlike get(), this does no range check and assumes every entry is a Column.
     */
    final Column getColumn(int i) {
        return (Column) entries.get_Item(i);
    }

    /**
     * Appends a column of the specified width (in points).
     *
     * @param width The width.
     */
    final void add(double width) {
        // -1 is out of range, which selects the append path in insert().
        insert(-1, width);
    }

    /**
     * Inserts a column of the specified width (in points) at the given index; an index out of range appends it.
     *
     * @param index The index.
     * @param width The width.
     */

    final Column insert(int index, double width) {
        Column column = new Column(this, width);

        int rowCount = parentValue.size();
        int insertIndex = -1;

        // Appending takes index entries.size() before the add, so existing indexes stay correct
        // and indexValid is untouched.
        if (index < 0 || index >= size()) {
            column.index = entries.size();
            entries.addItem(column);
        } else {
            entries.insertItem(index, column);
            column.index = insertIndex = index;
            // A middle insert shifts every later column, so their cached indexes are stale.
            indexValid = false;
        }

        // Any new column moves later offsets and the total width.
        offsetsValid = false;

        // Add cells (or references) to all rows
        for (int i = 0; i < rowCount; ++i) {
            // insertIndex is still -1 when appending, so each row receives -1 in that case.
            parentValue.getRowAt(i).insertCells(insertIndex, 1);
        }

        return column;
    }

    /**
     * Removes all columns from the collection.
     */
    final void clear() {
        removeRange(0, size());
        // With no columns left, nothing is stale, and the total width is exactly 0.
        indexValid = true;
        offsetsValid = true;
        totalWidth = 0;
    }

    /**
     * Removes a range of columns from the collection.
     *
     * @param index The index.
     * @param count The count.
     */
    private void removeRange(int index, int count) {
        if (count == 0) {
            return;
        }

        // Removing a tail range leaves earlier indexes correct. Only a gap before surviving
        // columns needs renumbering.
        if (index + count < size()) {
            indexValid = false;
        }

        offsetsValid = false;

        int rowIndex = parentValue.size();
        // Rows are visited from last to first, and their cells are removed before the column
        // entries.
        while (rowIndex > 0) {
            parentValue.getRowAt(--rowIndex).removeCells(index, count);
        }

        if (index == 0 && count == size()) {
            entries.clear();
        } else {
            entries.removeRange(index, count);
        }
    }

    /**
     * Removes all columns that only contain replica cells (of horizontal merged cells). The cell widths are redistributed into the
     * preceding columns.
     */
    final void removeEmpty() {
        removeEmptyRange(0, size());
    }

    /**
     * Removes all columns in the specified range that only contain replica cells (of horizontal merged cells). The cell widths are
     * redistributed into the preceding columns.
     *
     * @param index The index.
     * @param count The count.
     */
    final void removeEmptyRange(int index, int count) {
        // setWidth() and removeRange() mark offsets dirty inside the loop; the original flag is
        // restored afterward. Folding a width into the preceding column keeps later offsets in
        // place. For example, widths 10, 20, 30 with the middle removed become 30, 30, and the
        // last column still starts at 30.
        boolean wasValid = offsetsValid;
        int rowCount = parentValue.size();

        // Walks backwards so removing a column does not shift columns that are still to be
        // checked.
        for (int colIndex = index + count; colIndex > index; ) {
            Column column = getColumn(--colIndex);
            boolean onlyReplicas = true;

            for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
                if (!column.getEntryAt(rowIndex).isMergedCopy()) {
                    onlyReplicas = false;
                    break;
                }
            }

            if (onlyReplicas) {
                // The first column has no predecessor, so its width is dropped rather than moved.
                if (colIndex > 0) {
                    Column preceding = getColumn(colIndex - 1);
                    preceding.setWidth(preceding.getWidth() + column.getWidth());
                }

                TableCell cell;
                // Every master cell crossing this column loses one column of span. The loop steps
                // by row span so each merged cell is decremented once.
                for (int rowIndex = 0; rowIndex < rowCount; rowIndex += cell.getRowSpan()) {
                    cell = column.getEntryAt(rowIndex).getMasterCell();
                    cell.colSpan--;
                }

                removeRange(colIndex, 1);
            }
        }

        offsetsValid = wasValid;
    }

    final void updateIndexes() {
        if (indexValid) {
            return;
        }
        for (int i = 0; i < size(); ++i) {
            getColumn(i).index = i;
        }
        indexValid = true;
    }

    /**
     * Offsets are a running sum of widths, and indexes are rewritten in the same pass. For
     * example, widths 10, 20, 30 give offsets 0, 10, 30 and a total of 60.
     */
    final void updateOffsets() {
        if (offsetsValid) {
            return;
        }
        totalWidth = 0;

        for (int i = 0; i < size(); ++i) {
            Column column = getColumn(i);
            column.index = i;
            column.offset = totalWidth;
            totalWidth += column.getWidth();
        }
        offsetsValid = true;
        indexValid = true;
    }

    final void markOffsetsDirty() {
        offsetsValid = false; // defer computation
    }

    /**
     * Clears each column's pending flag so its next invalidateLayout() takes effect again.
     */
    final void resetLayout() {
        EntryCollection<Column2> e = entries.getIterator();
        try {
            while (e.hasNext()) {
                Column column = (Column) e.next();
                column.layoutPending = false;
            }
        } finally {
            {
                // The iterator is disposed only when it implements Disposable.
                if (TypeUtil.isAssignable(e, Disposable.class)) {
                    ((Disposable) e).dispose();
                }
            }
        }
    }

    @Override
    public final EntryCollection<Column2> getEnumerator() {
        return entries.getIterator();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        entries.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public ItemCollection asItemCollection() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
