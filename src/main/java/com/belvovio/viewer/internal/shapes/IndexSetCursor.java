/*
 * Presents only the rows listed in indices from the wrapped PathSink, renumbered so that row r
 * here is row indices[r] there and a linear position is the row times the wrapped stride plus the
 * column. advance, seekTo and seekPosition drive the wrapped cursor. When it lands on a row
 * outside the set, they scan forward through indices for an entry it sits on or can still reach.
 * The pair boundRow and boundColumn records the last cell the wrapped cursor may still hold;
 * failed seeks and advances lower it, so later calls skip rows already known to be empty. Range
 * getters run computeBounds once and cache its results behind the exhausted flag. Without
 * allowSkip, scans treat indices as ascending and stop at the first entry past the bound; with it,
 * each entry is checked on its own.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Cursor over a subset of rows of another cursor, given by an explicit index array.
 */
class IndexSetCursor extends AbstractDelegatingWrapper {

    /**
     * Shared with cursors made by wrapSheet, not copied.
     */
    private final int[] indices;
    /**
     * When true, entries outside the wrapped range or out of order are skipped one by one instead
     * of ending a scan.
     */
    private final boolean allowSkip;
    /**
     * Position in indices of the current row; it is -1 before the first advance and after reset.
     */
    private int index = -1;
    /**
     * Set once the range fields below are final, either by setEmpty (all -1) or by computeBounds;
     * the range getters recompute only while it is false.
     */
    private boolean exhausted = false;
    /**
     * computeBounds stores positions in indices here and in lastIndex, not wrapped row numbers.
     */
    private int firstPosition;
    private int lastIndex = -1;
    /**
     * Smallest and largest column found in any selected row.
     */
    private int minPosition;
    private int maxPosition;
    /**
     * With boundRow, the last wrapped cell that may still exist; a seek past this pair returns
     * false without touching the wrapped cursor.
     */
    private int boundRow;
    private int boundColumn;

    /**
     * When the wrapped cursor answers isBeforeStart, its reported extent seeds the bound and can
     * prove the set empty at once; otherwise the bound starts at the last row and at the stride
     * minus one.
     */
    IndexSetCursor(PathSink path, int[] rowIndices, boolean allowOutOfRange) {
        super(path);
        indices = rowIndices;
        allowSkip = allowOutOfRange;
        if (wrapped.isBeforeStart()) {
            boundRow = path.getFirstColumn();
            boundColumn = path.getMaxColumn();
            // A negative bound row means the wrapped cursor holds nothing.
            if (boundRow < 0) {
                setEmpty();
            } else if (allowSkip) {
                int rowCount = path.getFirstRow();
                int firstIdx = indices[0];
                // Example: wrapped rows 5 to 20 with indices {2, 30, 7}; 2 and 30 fall outside,
                // but 7 is inside, so the cursor stays live.
                if (firstIdx < rowCount || firstIdx > boundRow) {
                    boolean allInvalid = true;
                    if (indices.length > 1) {
                        for (int i = 1; i < indices.length; i++) {
                            int idx = indices[i];
                            if (idx >= rowCount && idx <= boundRow) {
                                allInvalid = false;
                                break;
                            }
                        }
                    }
                    if (allInvalid) {
                        setEmpty();
                    }
                }
            } else if (indices[0] > boundRow || indices[indices.length - 1] < wrapped.getFirstRow()) {
                setEmpty();
            }
        } else {
            // With no extent available, every cell up to the last row and last column is assumed
            // possible.
            boundRow = path.getCount() - 1;
            boundColumn = path.getMinX() - 1;
        }
    }

    /**
     * A copy for another sheet keeps the index array, the mode and the bound, and takes the cached
     * range values only if they were already final.
     */
    private IndexSetCursor(IndexSetCursor parent, PathSink sheet) {
        super(sheet);
        indices = parent.indices;
        allowSkip = parent.allowSkip;
        if (parent.exhausted) {
            exhausted = true;
            firstPosition = parent.firstPosition;
            lastIndex = parent.lastIndex;
            minPosition = parent.minPosition;
            maxPosition = parent.maxPosition;
        }
        boundRow = parent.boundRow;
        boundColumn = parent.boundColumn;
    }

    @Override
    protected PathSink wrapSheet(PathSink sheet) {
        return new IndexSetCursor(this, sheet);
    }

    @Override
    public int getIndex() {
        return index;
    }

    /**
     * With stride 10, index 3 and wrapped column 7 give position 37.
     */
    @Override
    public int getPosition() {
        return index * wrapped.getMinX() + wrapped.getMaxY();
    }

    @Override
    public int getCount() {
        return indices.length;
    }

    /**
     * One stride of positions per selected row, whether or not those cells exist.
     */
    @Override
    public int getTotalPositions() {
        return indices.length * wrapped.getMinX();
    }

    @Override
    public boolean isSingleRow() {
        return indices.length == 1 && wrapped.isStroked();
    }

    @Override
    public boolean isSingleColumn() {
        return indices.length == 1;
    }

    /**
     * row is a position in indices; col passes through unchanged.
     */
    @Override
    public CellContext getCell(int row, int col) {
        return wrapped.getCell(indices[row], col);
    }

    /**
     * Only the position in indices is cleared; the wrapped cursor stays where it is until the next
     * advance seeks it again.
     */
    @Override
    public void reset() {
        index = -1;
    }

    /**
     * Moves to column sub of selected row idx, or to the next cell the wrapped cursor has in a
     * later selected row. It returns false once no selected row holds a cell at or after that
     * point.
     */
    @Override
    public boolean seekTo(int idx, int sub) {
        // Once range values are cached, a position past the last row holding a cell cannot
        // succeed.
        if (exhausted && idx > lastIndex) {
            return false;
        }
        int target = indices[idx];
        if (allowSkip) {
            int state;
            if (target < boundRow || target == boundRow && sub <= boundColumn) {
                if (wrapped.seekTo(target, sub)) {
                    state = wrapped.getIndex();
                    // The wrapped seek may land on a later row, which counts as a hit only if it
                    // is the target row.
                    if (state == target) {
                        index = idx;
                        return true;
                    }
                } else {
                    state = -1;
                    // A failed seek from column 0 proves nothing exists at or after the target
                    // row, so the bound drops to the end of the previous row, and from row 0 the
                    // cursor becomes empty. A failed seek from a later column leaves only the
                    // target row's earlier cells possible.
                    if (sub == 0) {
                        boundRow = target - 1;
                        if (target == 0) {
                            setEmpty();
                            return false;
                        }
                        boundColumn = wrapped.isBeforeStart() ? wrapped.getMaxColumn() : wrapped.getMinX() - 1;
                    } else {
                        boundRow = target;
                        boundColumn = sub - 1;
                    }
                }
            } else {
                state = -1;
            }
            index = idx + 1;
            if (index == indices.length) {
                return false;
            }
            // lastFound keeps the last row sought, so an unsorted entry below it is still sought
            // even though the wrapped cursor is already past it.
            int lastFound = target;
            while (index < indices.length) {
                int current = indices[index];
                // The wrapped cursor already sits on this selected row, so it is returned without
                // another seek.
                if (state == current) {
                    return true;
                }
                // Seek only entries within the bound that the wrapped cursor has not passed, or
                // that come before an earlier sought row.
                if (current <= boundRow && (current != boundRow || sub <= boundColumn) && (state <= current || current < lastFound)) {
                    if (wrapped.seekTo(current, sub)) {
                        state = wrapped.getIndex();
                        if (state == current) {
                            return true;
                        }
                        lastFound = current;
                    } else if (sub == 0) {
                        boundRow = current - 1;
                        if (current == 0) {
                            setEmpty();
                            return false;
                        }
                        boundColumn = wrapped.isBeforeStart() ? wrapped.getMaxColumn() : wrapped.getMinX() - 1;
                    } else {
                        boundRow = current;
                        boundColumn = sub - 1;
                    }
                }
                index++;
            }
            return false;
        }
        // Without skipping, an entry past the bound ends the search, since later entries are
        // larger.
        if (target >= boundRow && (target != boundRow || sub > boundColumn)) {
            return false;
        }
        if (wrapped.seekTo(target, sub)) {
            int state = wrapped.getIndex();
            if (state == target) {
                index = idx;
                return true;
            }
            // The wrapped cursor overshot into a later row; the remaining entries are walked, and
            // those below where it landed are passed over.
            index = idx + 1;
            if (index == indices.length) {
                return false;
            }
            while (index < indices.length) {
                int current = indices[index];
                if (state == current) {
                    return true;
                }
                // The first entry at or after the wrapped row is either past the bound, found, or,
                // on a failed seek, proof that nothing later exists.
                if (state <= current) {
                    if (current > boundRow || current == boundRow && sub > boundColumn) {
                        return false;
                    }
                    if (wrapped.seekTo(current, sub)) {
                        state = wrapped.getIndex();
                        if (state == current) {
                            return true;
                        }
                    } else {
                        if (sub == 0) {
                            boundRow = current - 1;
                            boundColumn = wrapped.isBeforeStart() ? wrapped.getMaxColumn() : wrapped.getMinX() - 1;
                        } else {
                            boundRow = current;
                            boundColumn = sub - 1;
                        }
                        return false;
                    }
                }
                index++;
            }
            return false;
        } else {
            // Same bound lowering as above; from row 0 the cursor is marked empty, but the result
            // is false either way.
            if (sub == 0) {
                boundRow = target - 1;
                if (target == 0) {
                    setEmpty();
                } else {
                    boundColumn = wrapped.isBeforeStart() ? wrapped.getMaxColumn() : wrapped.getMinX() - 1;
                }
            } else {
                boundRow = target;
                boundColumn = sub - 1;
            }
            return false;
        }
    }

    @Override
    public boolean seekPosition(int pos) {
        int stride = wrapped.getMinX();
        // With stride 8, position 19 seeks row 2, column 3.
        return seekTo(pos / stride, pos % stride);
    }

    /**
     * Steps to the next wrapped cell in the current selected row, or else to the first cell of the
     * next selected row that holds any.
     */
    @Override
    public boolean advance() {
        int idx;
        boolean contained;
        int lastCol = -1;
        if (index < 0) {
            // The range is cached as empty, so there is nothing to start on.
            if (exhausted && firstPosition < 0) {
                return false;
            }
            index = 0;
            idx = indices[0];
            // Row 0 is reached by advancing freshly from reset; any other row by seeking its
            // column 0.
            if (idx == 0) {
                wrapped.reset();
                contained = wrapped.advance();
            } else {
                contained = wrapped.seekTo(idx, 0);
            }
        } else {
            idx = indices[index];
            // The current column is kept so that a failed advance can lower the bound to exactly
            // this cell.
            lastCol = wrapped.getMaxY();
            contained = wrapped.advance();
        }
        if (allowSkip) {
            int state;
            if (contained) {
                state = wrapped.getIndex();
                if (state == idx) {
                    return true;
                }
            } else if (lastCol >= 0) {
                state = -1;
                boundRow = idx;
                boundColumn = lastCol;
            } else {
                // The starting seek failed, so nothing exists at or after the first selected row.
                state = -1;
                boundRow = idx - 1;
                if (idx == 0) {
                    setEmpty();
                    return false;
                }
                boundColumn = wrapped.isBeforeStart() ? wrapped.getMaxColumn() : wrapped.getMinX() - 1;
            }
            index++;
            if (index == indices.length) {
                return false;
            }
            int lastFound = idx;
            while (index < indices.length) {
                int current = indices[index];
                if (state == current) {
                    return true;
                }
                // Same skip rule as in seekTo, always from column 0.
                if (current <= boundRow && (state <= current || current < lastFound)) {
                    if (wrapped.seekTo(current, 0)) {
                        state = wrapped.getIndex();
                        if (state == current) {
                            return true;
                        }
                        lastFound = current;
                    } else {
                        boundRow = current - 1;
                        if (current == 0) {
                            setEmpty();
                            return false;
                        }
                        boundColumn = wrapped.isBeforeStart() ? wrapped.getMaxColumn() : wrapped.getMinX() - 1;
                    }
                }
                index++;
            }
            return false;
        }
        if (contained) {
            int state = wrapped.getIndex();
            if (state == idx) {
                return true;
            }
            // The scan starts at the current entry, which the landed row already differs from, and
            // moves forward.
            while (index < indices.length) {
                int current = indices[index];
                if (state == current) {
                    return true;
                }
                if (state <= current) {
                    if (current > boundRow) {
                        return false;
                    }
                    if (wrapped.seekTo(current, 0)) {
                        state = wrapped.getIndex();
                        if (state == current) {
                            return true;
                        }
                    } else {
                        boundRow = current - 1;
                        if (current == 0) {
                            setEmpty();
                        } else {
                            boundColumn = wrapped.isBeforeStart() ? wrapped.getMaxColumn() : wrapped.getMinX() - 1;
                        }
                        return false;
                    }
                }
                index++;
            }
            return false;
        }
        // Either the last visited cell ends the data, or the start seek failed, which clears
        // everything from idx on unless the bound was already lower.
        if (lastCol >= 0) {
            boundRow = idx;
            boundColumn = lastCol;
        } else if (idx <= boundRow) {
            boundRow = idx - 1;
            if (idx == 0) {
                setEmpty();
            } else {
                boundColumn = wrapped.isBeforeStart() ? wrapped.getMaxColumn() : wrapped.getMinX() - 1;
            }
        }
        return false;
    }

    @Override
    public CellContext getCurrentCell() {
        return wrapped.getCurrentCell();
    }

    /**
     * Row-based accessors translate rowIdx through indices and pass the other arguments on.
     */
    @Override
    public PathSink getRowCursor(int rowIdx) {
        return wrapped.getRowCursor(indices[rowIdx]);
    }

    @Override
    public PathSink getSubCursor(int rowIdx, int startCol, int size, int stride) {
        return wrapped.getSubCursor(indices[rowIdx], startCol, size, stride);
    }

    @Override
    public PathSink subCursorAt(int pos) {
        // If the wrapped cursor reports isStroked, this cursor serves as its own sub-cursor;
        // otherwise the wrapped sub-cursor is wrapped again with the same indices and mode.
        if (wrapped.isStroked()) {
            return this;
        }
        return new IndexSetCursor(wrapped.subCursorAt(pos), indices, allowSkip);
    }

    @Override
    public boolean isBeforeStart() {
        // True whenever exhausted is set, which covers both a cursor proven empty and one whose
        // range computeBounds has cached.
        if (exhausted) {
            return exhausted;
        }
        // On the first call, when the wrapped cursor reports its own extent, the cursor is marked
        // empty if that extent misses every selected row.
        if (lastIndex < 0 && wrapped.isBeforeStart()) {
            lastIndex = wrapped.getFirstColumn();
            if (lastIndex < 0) {
                setEmpty();
                return true;
            }
            if (lastIndex == indices[0]) {
                return false;
            }
            // Example without skipping: a wrapped last row of 4 with indices starting at 6 puts
            // every selected row past the data.
            if (lastIndex < indices[0]) {
                if (allowSkip) {
                    for (int i = 1; i < indices.length; i++) {
                        if (indices[i] <= lastIndex) {
                            return false;
                        }
                    }
                }
                setEmpty();
                return true;
            }
            // Here the wrapped rows start after the last selected row.
            firstPosition = wrapped.getFirstRow();
            if (firstPosition > indices[indices.length - 1]) {
                if (allowSkip) {
                    for (int i = indices.length - 2; i > -1; i--) {
                        if (indices[i] >= firstPosition) {
                            return false;
                        }
                    }
                }
                setEmpty();
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int getFirstColumn() {
        // Each range getter runs computeBounds on first use and returns cached values afterwards.
        if (!exhausted) {
            computeBounds();
        }
        return lastIndex;
    }

    @Override
    public int getMaxColumn() {
        if (!exhausted) {
            computeBounds();
        }
        return maxPosition;
    }

    @Override
    public int getFirstRow() {
        if (!exhausted) {
            computeBounds();
        }
        return firstPosition;
    }

    @Override
    public int getMinRow() {
        if (!exhausted) {
            computeBounds();
        }
        return minPosition;
    }

    @Override
    public int getFirstPosition() {
        if (!exhausted) {
            computeBounds();
        }
        // firstPosition is a position in indices, so with stride 10, a first row at position 2 and
        // a smallest column of 3 this gives 23; the row and the column come from separate rows, so
        // that cell may not exist.
        return firstPosition * wrapped.getMinX() + minPosition;
    }

    @Override
    public int getLastPosition() {
        if (!exhausted) {
            computeBounds();
        }
        return lastIndex * wrapped.getMinX() + maxPosition;
    }

    /**
     * Makes the range final and empty: every range getter returns -1, and seeks past lastIndex
     * fail.
     */
    private void setEmpty() {
        exhausted = true;
        firstPosition = -1;
        lastIndex = -1;
        minPosition = -1;
        maxPosition = -1;
    }

    /**
     * Scans every selected row within the bound to find the first and last positions that hold a
     * cell and the smallest and largest columns, lowering the bound as seeks fail, then caches the
     * result.
     */
    private void computeBounds() {
        PathSink current;
        int savedRow;
        int savedCol;
        // Before the first advance, or on a detached wrapped cursor, probing it directly costs no
        // position; otherwise a copy is used, or the wrapped cursor with its cell saved for
        // restoring.
        if (index < 0 || wrapped.isDetached()) {
            current = wrapped;
            savedRow = -1;
            savedCol = -1;
        } else {
            current = wrapped.copyPath();
            if (current == null) {
                current = wrapped;
                savedRow = current.getIndex();
                savedCol = current.getMaxY();
                // A saved cell outside the row count or the stride is not restored.
                if (savedRow < 0 || savedCol < 0 || savedRow >= current.getCount() || savedCol >= current.getMinX()) {
                    savedRow = -1;
                    savedCol = -1;
                }
            } else {
                savedRow = -1;
                savedCol = -1;
            }
        }
        // The widest possible column; once maxCol reaches it, no row can widen the range, so row
        // walks stop.
        int colBound = current.isBeforeStart() ? current.getMaxColumn() : current.getMinX() - 1;
        int minCol = -1;
        int maxCol = -1;
        for (int i = 0; i < indices.length; i++) {
            int idx = indices[i];
            // Without skipping, the first entry past the bound ends the scan.
            if (idx > boundRow) {
                if (!allowSkip) {
                    break;
                }
            } else {
                if (!current.seekTo(idx, 0)) {
                    if (idx == 0) {
                        setEmpty();
                        return;
                    }
                    boundRow = idx - 1;
                    boundColumn = current.isBeforeStart() ? current.getMaxColumn() : current.getMinX() - 1;
                    if (!allowSkip) {
                        break;
                    }
                }
                // A failed or overshooting seek leaves the probe on another row, so only an exact
                // row match counts.
                if (current.getIndex() == idx) {
                    lastIndex = i;
                    int col = current.getMaxY();
                    if (minCol < 0) {
                        firstPosition = i;
                        minCol = col;
                        maxCol = col;
                    } else if (col < minCol) {
                        minCol = col;
                    }
                    if (maxCol != colBound) {
                        // If the row starts at or near the widest column seen, for example at
                        // column 4 when maxCol is 5, it is walked cell by cell to its end; an
                        // advance that fails there makes this cell the new bound.
                        if (col >= maxCol - 1) {
                            while (true) {
                                if (!current.advance()) {
                                    if (boundRow >= idx) {
                                        boundRow = idx;
                                        boundColumn = col;
                                    }
                                    break;
                                }
                                if (current.getIndex() != idx) {
                                    break;
                                }
                                col = current.getMaxY();
                            }
                            if (col > maxCol) {
                                maxCol = col;
                            }
                        } else if (maxCol < colBound && (boundRow > idx || boundRow == idx && boundColumn > maxCol)) {
                            if (current.seekTo(idx, maxCol + 1)) {
                                if (current.getIndex() == idx) {
                                    int next = current.getMaxY();
                                    while (true) {
                                        if (current.advance()) {
                                            if (current.getIndex() == idx) {
                                                next = current.getMaxY();
                                                continue;
                                            }
                                        } else {
                                            if (boundRow >= idx) {
                                                boundRow = idx;
                                                boundColumn = next;
                                            }
                                        }
                                        maxCol = next;
                                        break;
                                    }
                                }
                            } else if (boundRow >= idx) {
                                boundRow = idx;
                                boundColumn = maxCol;
                            }
                        }
                    }
                }
            }
        }
        // No selected row had a cell.
        if (minCol < 0) {
            setEmpty();
        } else {
            exhausted = true;
            minPosition = minCol;
            maxPosition = maxCol;
        }
        // Puts the wrapped cursor back on its saved cell, or marks the probing copy detached.
        if (savedRow > -1) {
            current.seekTo(savedRow, savedCol);
        } else if (current != wrapped) {
            current.setDetached(true);
        }
    }
}
