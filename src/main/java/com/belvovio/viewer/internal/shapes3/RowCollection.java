/*
 * Keeps the ordered rows of one table together with its Columns, plus two lazily rebuilt caches.
 * The first is each row's rowIndex, guarded by rowIndicesValid; the second is each row's top
 * offset and the total height, guarded by heightsValid. Mutations only clear the flags, and
 * updateRowIndices and updateRowHeights rebuild on the next read. Inserting, copying and removing
 * rows respect vertically merged cells: a target index may not cut through a merge, and
 * getMergedRange widens a row to every row its merges touch. Each new row gets one cell per
 * column.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public final class RowCollection extends ChildObject<TableShape> implements ShapeSizeCollection {
    private final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ShapeSize> rows;
    /**
     * When false, the rows' rowIndex fields may be stale. Inserts in the middle and removals that
     * leave rows after the removed block set it to false.
     */
    private boolean rowIndicesValid;
    /**
     * Package-private so TableRow2.setActualHeight can clear it when a row's laid-out height
     * changes.
     */
    boolean heightsValid;
    /**
     * Sum of the row heights as of the last updateRowHeights; read it through getTotalHeight,
     * which refreshes first.
     */
    double totalHeight;
    final Columns columns;

    RowCollection(TableShape table) {
        super(table);
        this.rows = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ShapeSize>();
        this.rowIndicesValid = true;
        this.heightsValid = true;
        this.totalHeight = 0.0;
        // Row cell counts follow columns.size(), and insertRow fills each new row up to that
        // count.
        this.columns = new Columns(this);
    }

    final TableShape getTable() {
        return this.parentValue;
    }

    final double getTotalHeight() {
        this.updateRowHeights();
        return this.totalHeight;
    }

    @Override
    public final int size() {
        return this.rows.size();
    }

    @Override
    public final ShapeSize getRow(int index) {
        // Valid indices run from 0 to size-1. With 3 rows, index 3 throws "value of index = 3 is
        // out of range 0..2", and an empty collection rejects every index.
        if (index < 0 || index > this.size() - 1) {
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.IndexOutOfRangeException(StringUtil.format("value of index = {0} is out of range 0..{1}", (Object)index, this.size() - 1));
        }
        return (ShapeSize)((TableRow2)this.rows.get_Item(index));
    }

    final TableRow2 getRowAt(int index) {
        return (TableRow2)this.rows.get_Item(index);
    }

    /**
     * -1 takes the append branch of insertRow.
     */
    final TableRow2 addRow(double height) {
        return this.insertRow(-1, height);
    }

    final TableRow2 insertRow(int index, double height) {
        TableRow2 row = new TableRow2(this, height);
        // An index inside the list inserts before the existing row and shifts the later rows, so
        // indices go stale. Any other index, negative or at least size, appends, and the row gets
        // its final index at once; e.g. size 3 with index 7 appends the row as row 3.
        if (index >= 0 && index < this.size()) {
            this.rows.insertItem(index, row);
            this.rowIndicesValid = false;
        } else {
            row.rowIndex = this.rows.size();
            this.rows.addItem(row);
        }
        this.heightsValid = false;
        row.ensureCellCount(this.columns.size());
        return row;
    }

    /**
     * Appends copies at the end by calling insertRows with index size().
     */
    @Override
    public final ShapeSize[] cloneRow(ShapeSize row, boolean takeStyles) {
        return this.insertRows(this.size(), row, takeStyles);
    }

    public final ShapeSize[] insertRows(int index, ShapeSize sourceRows, boolean copyMergedRows) {
        ShapeSize[] result;
        TableRow2[] sourceRange;
        TableRow2 row = (TableRow2)sourceRows;
        TableShape table = row.getInnerCollection();
        // Rows can only be copied within this table: the source row's table must be the one that
        // owns this collection.
        if (this.getTable() != table) {
            throw new PortionInUseException("Clonning rows between different tables isn't supported.");
        }
        if (index < 0 || index > this.size()) {
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2("index", index, "Wrong index of row");
        }
        // With checkOnly true, breaksMergedCells only reports and never splits, so a merge that
        // crosses the target index aborts the copy before anything is inserted.
        if (this.breaksMergedCells(index, true)) {
            throw new PortionInUseException("Can't insert rows: target index breaks merged cells.");
        }
        if (copyMergedRows) {
            // Copies the whole merged block around the row; e.g. row 3 inside a merge over rows 2
            // to 4 gives rows 2, 3 and 4.
            sourceRange = row.getRowCollection().getRowsOfRange(row.getRowIndex());
        } else {
            // A single row may be copied alone only when no merge reaches into it from above and
            // none spans out of it below.
            if (this.hasRowOverflow(row.getRowIndex(), true)) {
                throw new PortionInUseException("Some of row's cells lay outside row.");
            }
            sourceRange = new TableRow2[]{row};
        }
        ShapeSize[] shapeSizeArray = new ShapeSize[sourceRange.length];
        // Walks the sources backwards and inserts each one at the same index, so each insert
        // pushes the previous copy down and the copies end up in source order. For sources A and B
        // at index 5, B is inserted at 5, then A at 5, leaving A, B.
        int i = sourceRange.length;
        while (i > 0) {
            --i;
            TableRow2 sourceRow = sourceRange[i];
            TableRow2 targetRow = this.insertRow(index, sourceRow.getRequestedHeight());
            shapeSizeArray[i] = targetRow;
            // Going through the setter replaces an infinite height by 0 and marks the row's layout
            // when the requested and actual heights differ.
            targetRow.setRequestedHeight(sourceRow.getRequestedHeight());
            int j = this.columns.size();
            while (j > 0) {
                --j;
                TableCell sourceCell = sourceRow.getEntryAt(j);
                TableCell targetCell = targetRow.getEntryAt(j);
                // Spans are copied first so that a spanning target is unmerged before copyFrom
                // fills its content.
                targetCell.colSpan = sourceCell.colSpan;
                targetCell.rowSpan = sourceCell.rowSpan;
                if (targetCell.isMultiSpan()) {
                    // Sets the new row's index and marks indices valid, so a getRowIndex call
                    // during the unmerge returns index at once without renumbering; the flag is
                    // cleared again after the loop.
                    targetRow.rowIndex = index;
                    this.rowIndicesValid = true;
                    targetCell.unmerge(false);
                }
                targetCell.copyFrom(sourceCell);
            }
        }
        // Every insert shifted the rows below it, so indices are rebuilt lazily on the next read.
        this.rowIndicesValid = false;
        result = shapeSizeArray;
        return result;
    }

    final void clear() {
        // After every row is removed, the flags are reset and the total is zeroed, since nothing
        // is left to be stale.
        this.removeRows(0, this.size());
        this.rowIndicesValid = true;
        this.heightsValid = true;
        this.totalHeight = 0.0;
    }

    @Override
    public final void removeRow(int index, boolean includeMerged) {
        int currentSize = this.size();
        // getMergedRange packs the range into an IntSize, with the first row as width and the row
        // count as height.
        if (includeMerged) {
            IntSize mergedRange = this.getMergedRange(index).copy();
            this.removeRows(mergedRange.getWidth(), mergedRange.getHeight());
        } else {
            int columnsCount = this.columns.size();
            TableRow2 row = this.getRowAt(index);
            for (int i = 0; i < columnsCount; ++i) {
                // Only a cell spanning more than one row blocks removal; if there is such a cell,
                // nothing is removed.
                if (row.getCell(i).getRowSpan() <= 1) continue;
                throw new PortionInUseException("Some of row's cells lay outside row.");
            }
            this.removeRows(index, 1);
        }
        // Columns are pruned only when rows were actually removed and some rows remain.
        if (currentSize != this.size() && this.size() > 0) {
            this.columns.removeEmpty();
        }
    }

    private void removeRows(int index, int amount) {
        // Zero rows means there is nothing to do, and the cache flags stay as they were.
        if (amount == 0) {
            return;
        }
        // Removing a tail block, e.g. index 3 and amount 2 out of 5 rows, leaves the earlier
        // indices valid; a block with rows after it makes them stale.
        if (index + amount < this.size()) {
            this.rowIndicesValid = false;
        }
        this.heightsValid = false;
        int currentIndex = index;
        int columnsCount = this.columns.size();
        // The cells of each removed row are detached before the rows leave the list.
        for (int i = 0; i < amount; ++i) {
            ((TableRow2)this.getRowAt(currentIndex++)).removeCells(0, columnsCount);
        }
        if (index == 0 && amount == this.size()) {
            this.rows.clear();
        } else {
            this.rows.removeRange(index, amount);
        }
    }

    /**
     * Within the block of count rows starting at fromIndex, removes each row whose cells are all
     * merged copies. It walks bottom-up so lower indices stay correct as rows go. Each master cell
     * that covers a removed row loses one row of span. The heightsValid flag is put back as it
     * was, overriding the clear done by removeRows.
     */
    final void removeEmptyRows(int fromIndex, int count) {
        boolean savedCache = this.heightsValid;
        int columnsCount = this.columns.size();
        int index = fromIndex + count;
        while (index > fromIndex) {
            TableRow2 row = this.getRowAt(--index);
            boolean needToRemove = true;
            for (int i = 0; i < columnsCount; ++i) {
                if (row.getEntryAt(i).isMergedCopy()) continue;
                needToRemove = false;
                break;
            }
            if (!needToRemove) continue;
            // the height of a removed row goes to the row above it
            if (index > 0) {
                TableRow2 prevRow = this.getRowAt(index - 1);
                prevRow.setRequestedHeight(prevRow.getRequestedHeight() + row.getRequestedHeight());
            }
            TableCell cell;
            // Steps by the master's column span so each merged block is shortened once; e.g. a
            // master spanning 3 columns is visited at column 0, and the scan moves on to column 3.
            for (int i = 0; i < columnsCount; i += cell.getColSpan()) {
                cell = row.getEntryAt(i).getMasterCell();
                cell.rowSpan--;
            }
            this.removeRows(index, 1);
        }
        this.heightsValid = savedCache;
    }

    /**
     * Grows the range upward while any master cell in the current top row starts above it, and
     * downward while any master cell reaches below the current end. Returns the first row as width
     * and the count as height; e.g. index 3 with a master at row 2 spanning 3 rows gives start 2
     * and count 3.
     */
    private IntSize getMergedRange(int index) {
        int columnsCount = this.columns.size();
        int startRow = index;
        TableRow2 startRowObj = this.getRowAt(startRow);
        int i = 0;
        if (index > 0) {
            TableCell cell;
            for (; i < columnsCount; i += cell.getColSpan()) {
                cell = startRowObj.getEntryAt(i).getMasterCell();
                if (cell.getRowIndex() < startRow) {
                    startRow = cell.getRowIndex();
                    startRowObj = this.getRowAt(startRow);
                    // Setting i to minus the span makes the loop increment bring it back to 0, so
                    // the new top row is scanned from its first column.
                    i = -cell.getColSpan();
                }
            }
        }
        int endRow = index + 1;
        // The last row has no row below it, so the range ends right after it.
        if (endRow < this.size()) {
            TableRow2 endRowObj = this.getRowAt(index);
            TableCell cell;
            for (int j = 0; j < columnsCount; j += cell.getColSpan()) {
                cell = endRowObj.getEntryAt(j).getMasterCell();
                if (cell.getRowIndex() + cell.getRowSpan() > endRow) {
                    endRow = cell.getRowIndex() + cell.getRowSpan();
                    endRowObj = this.getRowAt(endRow - 1);
                    j = -cell.getColSpan();
                }
            }
        }
        return new IntSize(startRow, endRow - startRow);
    }

    final TableRow2[] getRowsOfRange(int index) {
        IntSize mergedRange = this.getMergedRange(index).copy();
        TableRow2[] tableRows = new TableRow2[mergedRange.getHeight()];
        for (int i = 0; i < tableRows.length; ++i) {
            tableRows[i] = this.getRowAt(mergedRange.getWidth() + i);
        }
        return tableRows;
    }

    final void updateRowIndices() {
        if (this.rowIndicesValid) {
            return;
        }
        for (int i = 0; i < this.size(); ++i) {
            TableRow2 row = this.getRowAt(i);
            row.rowIndex = i;
        }
        this.rowIndicesValid = true;
    }

    /**
     * Refreshes the table's cell layout, then assigns tops in order. With heights 10, 20 and 15,
     * the tops are 0, 10 and 30 and the total is 45. Row indices are assigned in the same pass, so
     * both flags end up valid.
     */
    final void updateRowHeights() {
        if (this.heightsValid) {
            return;
        }
        this.getTable().getCellLayout().refresh();
        double currentTop = 0.0;
        for (int i = 0; i < this.size(); ++i) {
            TableRow2 row = this.getRowAt(i);
            row.rowIndex = i;
            row.top = currentTop;
            currentTop += row.getHeight();
        }
        this.totalHeight = currentTop;
        this.heightsValid = true;
        this.rowIndicesValid = true;
    }

    final boolean breaksMergedCells(int index, boolean checkOnly) {
        // The first row and the end position have no row above or below to split from, so they
        // never break a merge.
        if (index < 1 || index == this.size()) {
            return false;
        }
        int columnsCount = this.columns.size();
        TableRow2 row = this.getRowAt(index);
        TableCell cell;
        // Each cell is resolved to its master. A master that starts above index means the merge
        // crosses the boundary, which is either reported or split at index minus the master's row;
        // e.g. a master at row 2 with index 4 is split after 2 rows.
        for (int column = 0; column < columnsCount; column += cell.getColSpan()) {
            cell = row.getEntryAt(column);
            if (cell.isMergedCopy()) {
                cell = cell.getMasterCell();
            }
            int rowIndex = cell.getRowIndex();
            if (rowIndex < index) {
                if (checkOnly) {
                    return true;
                }
                cell.splitVertical(index - rowIndex);
            }
        }
        return false;
    }

    /**
     * Checks both directions for the row at index: merges reaching in from above, and masters in
     * this row that span further down. In split mode each such cell is cut so the row stands
     * alone, and false is returned.
     */
    final boolean hasRowOverflow(int index, boolean checkOnly) {
        if (index == this.size()) {
            return false;
        }
        int columnsCount = this.columns.size();
        TableRow2 row = this.getRowAt(index);
        TableCell cell;
        for (int column = 0; column < columnsCount; column += cell.getColSpan()) {
            cell = row.getEntryAt(column);
            if (cell.isMergedCopy()) {
                cell = cell.getMasterCell();
                int rowIndex = cell.getRowIndex();
                if (rowIndex < index) {
                    if (checkOnly) {
                        return true;
                    }
                    // The span check below continues on the cell that splitVertical returns.
                    cell = cell.splitVertical(index - rowIndex);
                }
            }
            if (cell.getRowSpan() > 1) {
                if (checkOnly) {
                    return true;
                }
                cell.splitVertical(1);
            }
        }
        return false;
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection<ShapeSize> getRowEnumerator() {
        return this.rows.getEntryCollection();
    }

    @Override
    public final void accept(SystemArray array, int index) {
        this.rows.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection asCollection() {
        return this.getRowEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getRowEnumerator();
    }
}
