/*
 * Walks the cell entries that the grid's row filter cell store yields from a given row and column,
 * stopping only at entries that contain the requested key. hasValue advances the source and must
 * return true before the accessors are used. getCursor, getMetrics and getCell cache their results
 * until the next hasValue call clears them. getCell builds a Cell2 from the current row, the key's
 * position in the entry and the value read with the stored flags.
 */
package com.belvovio.viewer.internal.shapes;

class PathIterator2 extends AbstractShape {
    private final int flags;
    private final RowFilter context;
    /**
     * Key searched for in each entry; it is narrowed to short, so values outside the short range
     * wrap.
     */
    private final short key;
    private final boolean useOwnBuffer;
    /**
     * Value holder passed to getValue when useOwnBuffer is set; getCell compares against it by
     * reference.
     */
    private final CellValue buffer;
    /**
     * Set only when trimFlags is requested and the source was not already positioned; it makes
     * hasValue and reset rebuild the source's range.
     */
    private final boolean needsReset;
    /**
     * Position of key inside currentEntry; it is -1 before the first seek.
     */
    private int index;
    private boolean exhausted;
    private CellValue current;
    private AbstractTermArray currentEntry;
    private Row cursor;
    private Cell2 result;
    private final AbstractLayoutContext source;

    PathIterator2(CellGrid grid, int rowIndex, int colIndex, int keyValue, boolean useOwn, int flags, boolean trimFlags) {
        super();
        key = (short) keyValue;
        context = grid.getRowFilter();
        // Only when the grid settings are enabled and useOwn is set does the iterator allocate its
        // own CellValue; every other case leaves buffer null.
        if (grid.getSettings().isEnabled()) {
            if (useOwn) {
                useOwnBuffer = true;
                buffer = new CellValue();
            } else {
                useOwnBuffer = false;
                buffer = null;
            }
        } else {
            useOwnBuffer = true;
            buffer = null;
        }
        source = grid.getRowFilter().cells.getIterator(rowIndex, colIndex, false);
        index = -1;
        // A null iterator from the cell store leaves the iterator exhausted from the start, so
        // hasValue returns false at once.
        if (source == null) {
            exhausted = true;
            needsReset = false;
            this.flags = flags;
        } else {
            exhausted = false;
            if (trimFlags) {
                // Clears bit 0 of the caller's flags; for example, flags 5 become 4.
                this.flags = flags & (~1);
                if (source.isPositioned()) {
                    needsReset = false;
                } else {
                    needsReset = true;
                }
            } else {
                needsReset = false;
                this.flags = flags;
            }
        }
    }

    @Override
    public boolean hasValue() {
        if (exhausted) {
            return false;
        }
        // Drops the per-entry caches so the accessors read the new entry rather than the previous
        // one.
        current = null;
        result = null;
        cursor = null;
        // After the first entry has been found, restarts the source's range at that entry's row,
        // keeping its end, before moving on.
        if ((needsReset) && (currentEntry != null)) {
            source.invalidate();
            source.setRange(currentEntry.getRowIndex(), source.getEnd());
        }
        seekNext();
        return !exhausted;
    }

    @Override
    public Object getValue() {
        return getCell();
    }

    @Override
    public void reset() {
        super.reset();
        if (source != null) {
            if (needsReset) {
                source.invalidate();
                // Clears the range that hasValue set by passing -1 for both ends before the
                // source's own reset.
                source.setRange(-1, -1);
            }
            source.reset();
            exhausted = false;
            // Clearing currentEntry stops the next hasValue from restoring a range taken from the
            // old entry.
            currentEntry = null;
        }
    }

    // Moves to the next entry that contains the key; marks the iterator exhausted when none is left.
    private void seekNext() {
        if (!source.moveNext()) {
            exhausted = true;
            return;
        }
        currentEntry = source.getCurrent();
        // indexOf returns -1 when an entry lacks the key; the first entry is checked before the
        // loop, so a match there returns without moving further.
        if ((index = currentEntry.indexOf(key)) > -1) {
            return;
        }
        while (source.moveNext()) {
            currentEntry = source.getCurrent();
            if ((index = currentEntry.indexOf(key)) > -1) {
                return;
            }
        }
        exhausted = true;
    }

    @Override
    public AbstractTermArray createBrush() {
        return currentEntry;
    }

    @Override
    public int getIndex() {
        // currentEntry is null until a hasValue call has found an entry.
        return currentEntry.getRowIndex();
    }

    public Row getCursor() {
        if (cursor == null) {
            cursor = source.getCurrentRow();
        }
        return cursor;
    }

    @Override
    public CellValue getMetrics() {
        if (current == null) {
            // With useOwnBuffer set, the same buffer object is passed on every read; otherwise
            // each entry gets a new CellValue.
            if (useOwnBuffer) {
                current = currentEntry.getValue(index, buffer, flags);
            } else {
                current = currentEntry.getValue(index, new CellValue(), flags);
            }
        }
        return current;
    }

    public Cell2 getCell() {
        if (result == null) {
            // The last argument is true only when the cached value is the shared buffer instance.
            result = new Cell2(getCursor(), index, getMetrics(), current == buffer);
        }
        return result;
    }
}
