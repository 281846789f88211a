/*
 * Walks the cells of a rowCount by colCount grid in row-major order by merging three groups of
 * child sinks. Children before splitAt are positioned by row and column, children from splitAt to
 * splitEnd by column (their hits repeat on every row), and the rest by row. The main search in
 * seekTo and next resets the current cell to the sentinel (rowCount, colCount), lets every group
 * offer its next hit through applyEntry, applyStart or applyEnd, and keeps the smallest cell.
 * activeMask marks children sitting on the current cell, visitedMask those not yet exhausted, and
 * primaryIndex the first active child, so a search succeeds while primaryIndex is below the child
 * count. Bounds are computed lazily and cached, and the clip, duplicate, transpose and wrapWith
 * methods build derived sinks from the same children.
 */
package com.belvovio.viewer.internal.shapes;

class GridPathCursor extends CompositeShape {
    /**
     * Grid size; getIndex and seekIndex convert between a cell and row * colCount + col.
     */
    private final int rowCount;
    private final int colCount;
    /**
     * Child groups are [0, splitAt) entry children, [splitAt, splitEnd) column-indexed children
     * and [splitEnd, length) row-indexed children; a group is empty when its two limits are equal.
     */
    private final int splitAt;
    private final int splitEnd;
    /**
     * Set by computeBounds, after which the four bound fields hold values that duplicate and
     * transpose copy into new cursors.
     */
    private boolean boundsReady;

    /**
     * Cached bounds; a negative maxRow means no child reported any row, which duplicate, transpose
     * and wrapWith handle separately.
     */
    private int minRow;
    private int maxRow;
    private int minCol;
    private int maxCol;

    /**
     * Current cell. During a search the pair (rowCount, colCount) means nothing has been found
     * yet, since every real hit compares smaller.
     */
    private int curRow;
    private int curCol;

    public GridPathCursor(PathSink[] children, PathContext context, FormulaEvaluator evaluator,
                          int rowCount, int colCount, int splitAt, int splitEnd) {
        super(children, context, evaluator);
        this.rowCount = rowCount;
        this.colCount = colCount;
        this.splitAt = splitAt;
        this.splitEnd = splitEnd;
        this.boundsReady = false;
    }

    @Override
    public PathSink duplicate(FormulaEvaluator evaluator) {
        // With bounds already known to be empty, a SingleSampleGrid built from the start point,
        // point count and grid size takes the place of a copy of the children.
        if (this.boundsReady && this.maxRow < 0) {
            return new SingleSampleGrid(this.getStartPoint(), this.getPointCount(), this.rowCount, this.colCount, this.isEmptyPath());
        }

        GridPathCursor copy = new GridPathCursor(this.transformChildren(evaluator), (PathContext) this.pathBuilder.copyFor(evaluator), this.matrix,
                this.rowCount, this.colCount, this.splitAt, this.splitEnd);
        // The copy keeps the cached end point and any computed bounds so it does not recompute
        // them.
        copy.cachedEndPoint = this.cachedEndPoint;
        copy.boundsReady = this.boundsReady;
        if (this.boundsReady) {
            copy.minRow = this.minRow;
            copy.minCol = this.minCol;
            copy.maxRow = this.maxRow;
            copy.maxCol = this.maxCol;
        }
        return copy;
    }

    @Override
    public PathSink transpose() {
        if (this.boundsReady && this.maxRow < 0) {
            return new SingleSampleGrid(this.getStartPoint(), this.getPointCount(), this.rowCount, this.colCount, this.isEmptyPath());
        }

        // The transposed copy swaps rowCount and colCount but keeps the same split points.
        GridPathCursor copy = new GridPathCursor(this.copyEndChildren(), (PathContext) this.pathBuilder.copyFor(this.matrix), this.matrix,
                this.colCount, this.rowCount, this.splitAt, this.splitEnd);
        copy.cachedEndPoint = this.cachedEndPoint;
        copy.boundsReady = this.boundsReady;
        if (this.boundsReady) {
            // Bounds are mirrored against the old counts. With rowCount 10 and rows 2..5, the copy
            // gets rows 4..7.
            copy.minRow = this.rowCount - 1 - this.maxRow;
            copy.minCol = this.colCount - 1 - this.maxCol;
            copy.maxRow = this.rowCount - 1 - this.minRow;
            copy.maxCol = this.colCount - 1 - this.minCol;
        }
        return copy;
    }

    @Override
    public boolean seekTo(int row, int col) {
        // Seeking to the cell that is already current reports success without touching any child.
        if (this.curRow == row && this.curCol == col) {
            return true;
        }

        // The cached start point is dropped and the sentinel set, so the first hit from any child
        // replaces it.
        this.cachedStartPoint = null;
        this.curRow = this.rowCount;
        this.curCol = this.colCount;
        this.primaryIndex = 0;

        // Entry children seek to the exact cell and applyEntry keeps the smallest cell they land
        // on; a child that cannot seek is marked exhausted and moves primaryIndex past itself if
        // it was the first.
        for (int idx = 0; idx < this.splitAt; ++idx) {
            PathSink child = this.children[idx];
            if (child.seekTo(row, col)) {
                this.visitedMask.set(idx, true);
                this.applyEntry(child, idx);
            } else {
                this.visitedMask.set(idx, false);
                this.activeMask.set(idx, false);
                if (this.primaryIndex == idx) {
                    ++this.primaryIndex;
                }
            }
        }

        if (this.splitEnd > this.splitAt) {
            // Column-indexed children seek by column only; their hit is placed on the requested
            // row at the column they report.
            for (int j = this.splitAt; j < this.splitEnd; ++j) {
                PathSink child = this.children[j];
                if (child.seekIndex(col)) {
                    this.visitedMask.set(j, true);
                    this.applyStart(row, child.getColumn(), j);
                } else {
                    this.visitedMask.set(j, false);
                    this.activeMask.set(j, false);
                    if (this.primaryIndex == j) {
                        ++this.primaryIndex;
                    }
                }
            }
        }

        if (this.splitEnd < this.children.length) {
            // Row-indexed children seek by row only; their hit is placed at the requested column
            // on the row they report.
            for (int k = this.splitEnd; k < this.children.length; ++k) {
                PathSink child = this.children[k];
                if (child.seekIndex(row)) {
                    this.visitedMask.set(k, true);
                    this.applyEnd(child.getRow(), col, k);
                } else {
                    this.visitedMask.set(k, false);
                    this.activeMask.set(k, false);
                    if (this.primaryIndex == k) {
                        ++this.primaryIndex;
                    }
                }
            }
        }

        // Nothing was found on the requested row, but column-indexed children recur on every row,
        // so row + 1, when it lies in the grid, always has a hit. A later candidate is clamped to
        // row + 1, and every child active for it is dropped, before markRemaining rescans the
        // column children.
        if (this.curRow > row && row + 1 < this.rowCount && this.splitEnd > this.splitAt) {
            if (this.curRow > row + 1) {
                this.curRow = row + 1;
                if (this.primaryIndex < this.children.length) {
                    this.activeMask.setRange(this.primaryIndex, this.children.length, false);
                }
                this.curCol = this.colCount;
            }

            this.markRemaining();
            return true;
        }

        // True when at least one child is active on the chosen cell.
        return this.primaryIndex < this.children.length;
    }

    /**
     * Merges an entry child's cell into the running minimum: an equal cell joins the active set, a
     * later one is marked inactive, and an earlier one becomes the new minimum while every child
     * from the old primaryIndex up to it is deactivated. Example: current (3, 7) and a child at
     * (3, 2) give curCol 2, and that child becomes primaryIndex.
     */
    private void applyEntry(PathSink child, int index) {
        int x = child.getRow();
        if (x == this.curRow) {
            int y = child.getColumn();
            if (y == this.curCol) {
                this.activeMask.set(index, true);
                return;
            }
            if (y > this.curCol) {
                this.activeMask.set(index, false);
                return;
            }
            this.curCol = y;
        } else {
            if (x >= this.curRow) {
                this.activeMask.set(index, false);
                return;
            }
            this.curRow = x;
            this.curCol = child.getColumn();
        }

        this.activeMask.set(index, true);
        if (this.primaryIndex < index) {
            this.activeMask.setRange(this.primaryIndex, index, false);
            this.primaryIndex = index;
        }
    }

    /**
     * Merges a column-indexed hit placed on the given row: a smaller row replaces the minimum;
     * otherwise a larger column is rejected, an equal one joins the active set, and a smaller one
     * becomes the new column and deactivates the children between the old primaryIndex and this
     * one.
     */
    private void applyStart(int row, int col, int index) {
        if (this.curRow > row) {
            this.curRow = row;
            this.curCol = col;
            this.activeMask.set(index, true);
            if (this.primaryIndex < index) {
                this.activeMask.setRange(this.primaryIndex, index, false);
                this.primaryIndex = index;
            }
        } else if (col > this.curCol) {
            this.activeMask.set(index, false);
        } else {
            this.activeMask.set(index, true);
            if (col < this.curCol) {
                this.curCol = col;
                if (this.primaryIndex < index) {
                    this.activeMask.setRange(this.primaryIndex, index, false);
                    this.primaryIndex = index;
                }
            }
        }
    }

    /**
     * Same merge for a row-indexed hit: a later row is rejected, an earlier row replaces both
     * coordinates, and on the same row the column decides. Example: current (4, 6) and a hit at
     * (4, 2) give curCol 2.
     */
    private void applyEnd(int row, int col, int index) {
        if (row > this.curRow) {
            this.activeMask.set(index, false);
        } else {
            this.activeMask.set(index, true);
            if (row < this.curRow) {
                this.curRow = row;
                this.curCol = col;
                if (this.primaryIndex < index) {
                    this.activeMask.setRange(this.primaryIndex, index, false);
                    this.primaryIndex = index;
                }
            } else if (col < this.curCol) {
                this.curCol = col;
                if (this.primaryIndex < index) {
                    this.activeMask.setRange(this.primaryIndex, index, false);
                    this.primaryIndex = index;
                }
            }
        }
    }

    /**
     * Restarts every column-indexed child from its first hit and keeps the smallest column on
     * curRow; primaryIndex is recounted from splitAt, and entry and row-indexed children are not
     * rescanned here.
     */
    private void markRemaining() {
        this.primaryIndex = this.splitAt;
        for (int j = this.splitAt; j < this.splitEnd; ++j) {
            PathSink child = this.children[j];
            child.reset();
            if (child.next()) {
                this.visitedMask.set(j, true);
                int y = child.getColumn();
                // An equal column joins the active set; a smaller one becomes the new column and
                // deactivates the column children before it, and a larger one only moves
                // primaryIndex on when it was the first.
                if (y == this.curCol) {
                    this.activeMask.set(j, true);
                } else if (y < this.curCol) {
                    this.curCol = y;
                    this.activeMask.set(j, true);
                    if (this.primaryIndex < j) {
                        this.activeMask.setRange(this.primaryIndex, j, false);
                        this.primaryIndex = j;
                    }
                } else if (this.primaryIndex == j) {
                    ++this.primaryIndex;
                }
            } else {
                this.visitedMask.set(j, false);
                this.activeMask.set(j, false);
                if (this.primaryIndex == j) {
                    ++this.primaryIndex;
                }
            }
        }
    }

    @Override
    public boolean seekIndex(int i) {
        // Splits a linear index into row and column: with colCount 8, index 19 seeks (2, 3).
        return this.seekTo(i / this.colCount, i % this.colCount);
    }

    @Override
    public void reset() {
        super.reset();
        // Row -1 with column colCount makes the next call to next wrap to row 0, column 0.
        this.curRow = -1;
        this.curCol = this.colCount;
    }

    @Override
    public boolean next() {
        // A pending child index, -1 when none, takes priority over the normal step: the cursor
        // moves to where that child now points instead of to the following cell.
        if (this.pendingIndex > -1) {
            PathSink child = this.children[this.pendingIndex];
            // A fixed child that still holds a hit sends the cursor to its column on the current
            // row; an exhausted one is restarted on the next row, if the grid has one.
            if (child.isFixed()) {
                if (this.visitedMask.get(this.pendingIndex)) {
                    this.pendingIndex = -1;
                    return this.seekTo(this.curRow, child.getColumn());
                }
                ++this.curRow;
                if (this.curRow < this.rowCount) {
                    child.reset();
                    if (child.next()) {
                        this.pendingIndex = -1;
                        return this.seekTo(this.curRow, child.getColumn());
                    }
                }
            } else if (child.isVariable()) {
                // A variable child that still holds a hit moves the cursor to column 0 of its row.
                if (this.visitedMask.get(this.pendingIndex)) {
                    this.pendingIndex = -1;
                    return this.seekTo(child.getRow(), 0);
                }
            } else if (this.visitedMask.get(this.pendingIndex)) {
                this.pendingIndex = -1;
                return this.seekTo(child.getRow(), child.getColumn());
            }

            // The pending child had nothing to offer, so the step fails and the pending index is
            // cleared.
            this.pendingIndex = -1;
            return false;
        }

        this.cachedStartPoint = null;
        // Steps to the next cell: past the last column it wraps to column 0 of the next row, and
        // past the last row iteration ends. With colCount 4 at (2, 3), nextCol 4 wraps to (3, 0).
        int nextCol = this.curCol + 1;
        boolean wrapped = false;
        int row;

        if (nextCol >= this.colCount) {
            row = this.curRow + 1;
            if (row >= this.rowCount) {
                return false;
            }

            wrapped = true;
            nextCol = 0;
        } else {
            row = this.curRow;
        }

        // Same sentinel search as in seekTo, now for the candidate row.
        this.curRow = this.rowCount;
        this.curCol = this.colCount;
        this.primaryIndex = 0;

        int idx;
        PathSink child;
        for (idx = 0; idx < this.splitAt; ++idx) {
            child = this.children[idx];
            // Active entry children sat on the cell just left, so they advance; inactive ones that
            // still hold a hit keep it and are merged again.
            if (this.activeMask.get(idx)) {
                if (child.next()) {
                    this.applyEntry(child, idx);
                } else {
                    this.visitedMask.set(idx, false);
                    this.activeMask.set(idx, false);
                    if (this.primaryIndex == idx) {
                        ++this.primaryIndex;
                    }
                }
            } else if (this.visitedMask.get(idx)) {
                this.applyEntry(child, idx);
            } else if (this.primaryIndex == idx) {
                ++this.primaryIndex;
            }
        }

        if (this.splitEnd > this.splitAt) {
            for (int j = this.splitAt; j < this.splitEnd; ++j) {
                child = this.children[j];
                // On a new row, column-indexed children restart from their first column because
                // their hits repeat on every row.
                if (wrapped) {
                    child.reset();
                    if (child.next()) {
                        this.visitedMask.set(j, true);
                        this.applyStart(row, child.getColumn(), j);
                    } else {
                        this.visitedMask.set(j, false);
                        this.activeMask.set(j, false);
                        if (this.primaryIndex == j) {
                            ++this.primaryIndex;
                        }
                    }
                } else if (this.activeMask.get(j)) {
                    if (child.next()) {
                        this.applyStart(row, child.getColumn(), j);
                    } else {
                        this.visitedMask.set(j, false);
                        this.activeMask.set(j, false);
                        if (this.primaryIndex == j) {
                            ++this.primaryIndex;
                        }
                    }
                } else if (this.visitedMask.get(j)) {
                    this.applyStart(row, child.getColumn(), j);
                } else if (this.primaryIndex == j) {
                    ++this.primaryIndex;
                }
            }
        }

        // Row-indexed children are consulted only when the row changed or nothing was found on the
        // current row, and their hit is placed at nextCol.
        if ((wrapped || this.curRow > row) && this.splitEnd < this.children.length) {
            for (int k = this.splitEnd; k < this.children.length; ++k) {
                child = this.children[k];
                if (this.activeMask.get(k)) {
                    if (child.next()) {
                        this.applyEnd(child.getRow(), nextCol, k);
                    } else {
                        this.visitedMask.set(k, false);
                        this.activeMask.set(k, false);
                        if (this.primaryIndex == k) {
                            ++this.primaryIndex;
                        }
                    }
                } else if (this.visitedMask.get(k)) {
                    this.applyEnd(child.getRow(), nextCol, k);
                } else if (this.primaryIndex == k) {
                    ++this.primaryIndex;
                }
            }
        }

        // Same fallback as in seekTo: with no hit left on this row, row + 1 is taken and the
        // column children are rescanned on it.
        if (this.curRow > row && row + 1 < this.rowCount && this.splitEnd > this.splitAt) {
            if (this.curRow > row + 1) {
                this.curRow = row + 1;
                if (this.primaryIndex < this.children.length) {
                    this.activeMask.setRange(this.primaryIndex, this.children.length, false);
                }
                this.curCol = this.colCount;
            }

            this.markRemaining();
            return true;
        } else {
            return this.primaryIndex < this.children.length;
        }
    }

    @Override
    public PathSink clipRow(int row) {
        // With row-indexed children present, a FixedIndexIterator over this cursor serves the row;
        // otherwise each child is clipped to the row and the results are combined in an
        // OrientedRange that shares this path builder and matrix.
        if (this.splitEnd < this.children.length) {
            return new FixedIndexIterator(this, row);
        }

        PathSink[] sinks = new PathSink[this.children.length];
        for (int idx = 0; idx < this.children.length; ++idx) {
            sinks[idx] = this.children[idx].clipRow(row);
        }
        return new OrientedRange(sinks, this.pathBuilder, this.matrix);
    }

    @Override
    public PathSink clipRowRange(int row, int start, int end, int step) {
        // Same choice as clipRow, with the range applied through addPointTo (false for a row) or
        // through each child's addCurveTo.
        if (this.splitEnd < this.children.length) {
            return (new FixedIndexIterator(this, row)).addPointTo(start, end, false, step);
        }

        PathSink[] sinks = new PathSink[this.children.length];
        for (int idx = 0; idx < this.children.length; ++idx) {
            sinks[idx] = this.children[idx].addCurveTo(row, start, end);
        }
        return new OrientedRange(sinks, this.pathBuilder, this.matrix);
    }

    @Override
    public PathSink clipColumn(int col) {
        // With column-indexed children present, a RangeCursor2 over this cursor serves the column;
        // otherwise the children are clipped one by one.
        if (this.splitEnd > this.splitAt) {
            return new RangeCursor2(this, col);
        }

        PathSink[] sinks = new PathSink[this.children.length];
        for (int idx = 0; idx < this.children.length; ++idx) {
            sinks[idx] = this.children[idx].clipColumn(col);
        }
        return new OrientedRange(sinks, this.pathBuilder, this.matrix);
    }

    @Override
    public PathSink clipColumnRange(int col, int start, int end, int step) {
        // The range goes to addPointTo with true for a column, or to each child's addQuadTo.
        if (this.splitEnd > this.splitAt) {
            return (new RangeCursor2(this, col)).addPointTo(start, end, true, step);
        }

        PathSink[] sinks = new PathSink[this.children.length];
        for (int idx = 0; idx < this.children.length; ++idx) {
            sinks[idx] = this.children[idx].addQuadTo(col, start, end);
        }
        return new OrientedRange(sinks, this.pathBuilder, this.matrix);
    }

    @Override
    public PathSink wrapWith(FormulaEvaluator evaluator) {
        // Bounds are computed on first use; if maxRow then comes out negative, the cursor itself
        // is returned instead of a caching wrapper.
        if (!this.boundsReady) {
            this.computeBounds();
            if (this.maxRow < 0) {
                return this;
            }
        }

        // Otherwise the cursor is wrapped with a CellGridCursor started from the cached end point.
        return new CachingRasterSource(this, new CellGridCursor(this, this.cachedEndPoint), evaluator);
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public boolean isVariable() {
        return false;
    }

    @Override
    public int getWidth() {
        return this.rowCount;
    }

    @Override
    public int getHeight() {
        return this.colCount;
    }

    @Override
    public int getCellCount() {
        return this.rowCount * this.colCount;
    }

    @Override
    public int getRow() {
        return this.curRow;
    }

    @Override
    public int getColumn() {
        return this.curCol;
    }

    @Override
    public int getIndex() {
        // Linear index, the inverse of seekIndex: (2, 3) with colCount 8 gives 19.
        return this.curRow * this.colCount + this.curCol;
    }

    @Override
    public boolean isBoundsReady() {
        return this.boundsReady;
    }

    @Override
    public int getMinRow() {
        // Each bound getter fills all four bounds on its first call.
        if (!this.boundsReady) {
            this.computeBounds();
        }
        return this.minRow;
    }

    @Override
    public int getMaxRow() {
        if (!this.boundsReady) {
            this.computeBounds();
        }
        return this.maxRow;
    }

    @Override
    public int getMinCol() {
        if (!this.boundsReady) {
            this.computeBounds();
        }
        return this.minCol;
    }

    @Override
    public int getMaxCol() {
        if (!this.boundsReady) {
            this.computeBounds();
        }
        return this.maxCol;
    }

    private void computeBounds() {
        this.boundsReady = true;
        // Column-indexed children recur on every row, so rows span the whole grid; when
        // row-indexed children are present too, columns do as well.
        if (this.splitEnd > this.splitAt) {
            this.minRow = 0;
            this.maxRow = this.rowCount - 1;
            if (this.splitEnd < this.children.length) {
                this.minCol = 0;
                this.maxCol = this.colCount - 1;
                return;
            }

            // Otherwise the column span is the union of the children's spans, where a negative
            // minimum marks a child with none: minimums -1, 3 and 1 give 1.
            PathSink child = this.children[0];
            this.minCol = child.getMinCol();
            this.maxCol = child.getMaxCol();

            for (int i = 1; i < this.children.length; ++i) {
                PathSink other = this.children[i];
                if (this.minCol < 0) {
                    this.minCol = other.getMinCol();
                } else {
                    int left = other.getMinCol();
                    if (left > -1 && left < this.minCol) {
                        this.minCol = left;
                    }
                }

                // A negative maximum loses to any real one through Math.max.
                this.maxCol = Math.max(this.maxCol, other.getMaxCol());
            }
        } else {
            // Without column-indexed children, columns span the grid and the row span is merged
            // from the children the same way as columns above.
            this.minCol = 0;
            this.maxCol = this.colCount - 1;

            PathSink child = this.children[0];
            this.minRow = child.getMinRow();
            this.maxRow = child.getMaxRow();

            for (int i = 1; i < this.children.length; ++i) {
                PathSink other = this.children[i];
                if (this.minRow < 0) {
                    this.minRow = other.getMinRow();
                } else {
                    int segs = other.getMinRow();
                    if (segs > -1 && segs < this.minRow) {
                        this.minRow = segs;
                    }
                }

                this.maxRow = Math.max(this.maxRow, other.getMaxRow());
            }
        }
    }
}
