/*
 * One table row: its cells, the height asked for, the height layout produced, its top offset and
 * its index. Index and top are stored here but kept current by the owning RowCollection, which
 * rebuilds them lazily when they are read through getRowIndex and getTop. Changing the requested
 * height marks every master cell in the row dirty and invalidates the table. Layout later reports
 * the real height through setActualHeight, which invalidates the collection's height cache when
 * the value changes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.FilteredIterator;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public final class TableRow2 extends AbstractNodeCollection implements ShapeSize {
    /**
     * Set by updateLayout; while it is true, further updateLayout calls return at once.
     */
    boolean layoutDirty = false;
    private double requestedHeight;
    /**
     * Meaningful only after RowCollection.updateRowHeights; read it through getTop.
     */
    double top = 0.0;
    private double actualHeight;
    private RowFormat format;
    com.belvovio.viewer.internal.c.a.connector.collections.ItemList<GridCell> cells = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<GridCell>();
    /**
     * Stays -1 until the row collection assigns the row's position.
     */
    int rowIndex = -1;

    TableRow2(RowCollection parent, double height) {
        super(parent);
        this.requestedHeight = height;
        this.actualHeight = this.requestedHeight;
        this.format = new RowFormat(this);
    }

    @Override
    public final double getHeight() {
        // Runs table layout first, so actualHeight reflects the current content rather than the
        // requested value.
        this.getInnerCollection().getLayout().performLayout(false);
        return this.actualHeight;
    }

    @Override
    public final double getRequestedHeight() {
        return this.requestedHeight;
    }

    @Override
    public final void setRequestedHeight(double value) {
        // An infinite height is stored as 0.
        if (!DoubleHelper.isInfinity(value)) {
            this.requestedHeight = value;
        } else {
            this.requestedHeight = 0.0;
        }
        // Layout is marked only on a real difference; e.g. an actual height of 20 and a new
        // request of 20 does nothing.
        if (this.requestedHeight != this.actualHeight) {
            this.updateLayout();
        }
    }

    final RowCollection getRowCollection() {
        return TypeUtil.<RowCollection>cast(this.copy(), RowCollection.class);
    }

    final int getRowIndex() {
        this.getRowCollection().updateRowIndices();
        return this.rowIndex;
    }

    final double getTop() {
        this.getRowCollection().updateRowHeights();
        return this.top;
    }

    @Override
    TableShape getInnerCollection() {
        return this.getRowCollection().getTable();
    }

    @Override
    int getCount() {
        return this.cells.size();
    }

    /**
     * Appends only the missing cells: with 2 cells and min 5, it adds 3.
     */
    final void ensureCellCount(int min) {
        if (this.cells.size() < min) {
            this.insertCells(-1, min - this.cells.size());
        }
    }

    final void insertCells(int index, int length) {
        GridCell cell;
        int i;
        if (length < 1) {
            return;
        }
        // Inserting inside the row binds each new cell to the column at the position it lands on.
        // Otherwise cells are appended, each bound to the column matching the current cell count,
        // and given empty text.
        if (index >= 0 && index < this.size()) {
            i = index;
            while (length > 0) {
                --length;
                TableCell cell2 = new TableCell(this, (TableColumn)this.getRowCollection().columns.get(index++));
                this.cells.insertItem(i++, cell2);
            }
        } else {
            while (length > 0) {
                --length;
                cell = new TableCell(this, (TableColumn)this.getRowCollection().columns.get(this.cells.size()));
                this.cells.addItem(cell);
                ((TableCell)cell).getTextFrame().setText("");
            }
        }
        this.getInnerCollection().invalidate();
    }

    @Override
    TableCell getEntryAt(int index) {
        // An out-of-range index gives null instead of throwing, and removeCells and updateLayout
        // check for that null.
        if (index < 0 || index >= this.size()) {
            return null;
        }
        return (TableCell)this.cells.get_Item(index);
    }

    /**
     * Every index in the range must hold a cell; an index past the end throws
     * ArgumentNullException2. Cells are detached before the list range is removed, and then the
     * table is invalidated.
     */
    final void removeCells(int index, int length) {
        int idx = index;
        for (int i = 0; i < length; ++i) {
            TableCell cell = this.getEntryAt(idx++);
            if (cell == null) {
                throw new com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException2("Cell couldn't be empty.");
            }
            cell.detach();
        }
        this.cells.removeRange(index, length);
        this.getInnerCollection().invalidate();
    }

    @Override
    com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection<GridCell> createEnumerator() {
        return new FilteredIterator<>(this.cells.getEntryCollection().getSource(), EQUALITY_COMPARER, null);
    }

    @Override
    void writeTo(SystemArray array, int index) {
        // An empty row copies nothing into the array.
        if (this.size() < 1) {
            return;
        }
        this.cells.copyTo(array, index);
    }

    final void setActualHeight(double maxHeight) {
        // Only a real change clears the collection's heightsValid, so tops are recomputed on the
        // next read.
        if (this.actualHeight != maxHeight) {
            this.getRowCollection().heightsValid = false;
        }
        this.actualHeight = maxHeight;
    }

    /**
     * Marks master cells rather than their copies, so a merge that starts in another row is also
     * laid out again. A missing cell throws ArgumentNullException2 before the table is
     * invalidated.
     */
    final void updateLayout() {
        if (this.layoutDirty) {
            return;
        }
        this.layoutDirty = true;
        TableCell cell;
        // steps over merged cells by the master cell's column span
        for (int i = 0; i < this.size(); i += cell.getColSpan()) {
            cell = this.getEntryAt(i);
            if (cell == null) {
                throw new com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException2("Cell couldn't be empty.");
            }
            cell = cell.getMasterCell();
            cell.markDirty();
        }
        this.getInnerCollection().invalidate();
    }
}
