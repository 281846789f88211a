/*
 * Finds the rows linked to one source row through a DataRelation. If the source row belongs to the
 * relation's child table, it fetches parent rows, otherwise child rows. The array is fetched on
 * first use, then cached and shared by iteration, hasRows and getSingleRow.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.dataset.DataRelation;
import com.belvovio.viewer.internal.dataset.DataRow;
import com.belvovio.viewer.internal.dataset.DataSetException;
import com.belvovio.viewer.internal.dataset.DataTable;
import java.util.Iterator;

final class RelatedRows implements ListElement, Iterable {
    private DataRow parentKey;
    private DataRelation relation;
    private DataRow[] rows;

    RelatedRows(DataRow row, DataRelation relation) {
        if (row.getTable() != relation.getChildTable()) {
            row.getTable();
            relation.getParentTable();
        }
        this.parentKey = row;
        this.relation = relation;
    }

    @Override
    public final Iterator iterator() {
        return new RowIterator(getRows());
    }

    final DataRow getSingleRow() {
        // Zero rows give null and one row gives that row. More than one throws DataSetException,
        // whose message names parent or child rows.
        switch (getRows().length) {
            case 0:
                return null;
            case 1:
                return getRows()[0];
            default:
                throw new DataSetException(StringUtil.format("A single {0} data row is expected, but multiple {0} data rows are found.", isParent() ? "parent" : "child"));
        }
    }

    final DataTable getRelatedTable() {
        if (isParent()) {
            return this.relation.getParentTable();
        }
        return this.relation.getChildTable();
    }

    @Override
    public final boolean hasRows() {
        return getRows().length != 0;
    }

    private DataRow[] getRows() {
        // Fetched only on the first call; every later call returns the same array.
        if (this.rows == null) {
            this.rows = isParent() ? this.parentKey.getParentRows(this.relation) : this.parentKey.getChildRows(this.relation);
        }
        return this.rows;
    }

    // True when the related rows are the parent rows of the source row.
    private boolean isParent() {
        return this.parentKey.getTable() == this.relation.getChildTable();
    }

    /**
     * Walks a fixed array in order and rejects removal.
     */
    static final class RowIterator implements Iterator {
        private DataRow[] rows;
        private int index;

        RowIterator(DataRow[] rows) {
            this.rows = rows;
            this.index = -1;
        }

        @Override
        public final boolean hasNext() {
            // hasNext advances the index, so callers must call it exactly once before each next.
            // Calling it twice skips a row, and calling next first reads index -1 and throws
            // ArrayIndexOutOfBoundsException.
            this.index++;
            return this.index < this.rows.length;
        }

        @Override
        public final Object next() {
            return this.rows[this.index];
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
