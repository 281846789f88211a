/*
 * Walks a grid of rowCount by colCount cells in row-major order while tracking a wrapped inner
 * iterator that lands on only some cells. seekCell positions both iterators. advanceRow moves the
 * inner one only after the outer position has been on the inner iterator's cell. getBounds returns
 * the inner value on matching cells and the inner start point elsewhere. innerActive and
 * onInnerCell carry this match state between calls, so seekCell must run before advancing.
 */
package com.belvovio.viewer.internal.shapes;

class CellIterator extends SplitMatrixView {
    // Current position of the wrapped iterator.
    private int innerRow;
    private int innerColumn;

    public CellIterator(PathSink sink, int count) {
        super(sink, count);
    }

    @Override
    public PathSink copyPath() {
        PathSink innerCopy = inner.copyPath();
        // A null inner copy yields null instead of a wrapper.
        return innerCopy == null ? null : new CellIterator(innerCopy, count);
    }

    @Override
    public PathSink transformWith(FormulaEvaluator evaluator) {
        return new CellIterator(inner.transformWith(evaluator), count);
    }

    @Override
    public boolean seekCell(int i, int j) {
        // The requested position is stored even when it lies past the last row and false is
        // returned.
        this.i = i;
        this.j = j;

        if (i >= rowCount) {
            return false;
        }

        // The inner iterator may land on a later cell than the one requested. Its actual position
        // is read back and compared to decide whether the current cell is its cell.
        if (inner.seekCell(i, j)) {
            innerActive = true;
            innerRow = inner.getMaxX();
            innerColumn = inner.getMaxY();
            onInnerCell = innerRow == this.i && innerColumn == this.j;
        } else {
            innerActive = false;
            onInnerCell = false;
        }

        return true;
    }

    @Override
    public boolean advanceRow() {
        // Steps one column and wraps to column 0 of the next row. In a 2 by 3 grid, (0,2) becomes
        // (1,0), while (1,2) returns false with i left at 2.
        j++;

        if (j >= colCount) {
            i++;
            if (i >= rowCount) {
                return false;
            }
            j = 0;
        }

        // The inner iterator is advanced only after its current cell has been passed. Otherwise it
        // stays put, and the outer position is checked against the cell it waits at.
        if (onInnerCell) {
            if (inner.advanceRow()) {
                innerRow = inner.getMaxX();
                innerColumn = inner.getMaxY();
                if (innerColumn != j || innerRow != i) {
                    onInnerCell = false;
                }
            } else {
                innerActive = false;
                onInnerCell = false;
            }
        } else {
            if (innerActive && innerColumn == j && innerRow == i) {
                onInnerCell = true;
            }
        }

        return true;
    }

    @Override
    public Expression getBounds() {
        // Cells the inner iterator does not land on report the inner start point.
        return onInnerCell ? inner.getBounds() : inner.getStartPoint();
    }

    @Override
    public Expression getStartPoint() {
        return ErrorCodes.NA;
    }

    @Override
    public Expression getEndPoint() {
        return ErrorCodes.NA;
    }

    @Override
    public boolean isFlipped() {
        return true;
    }

    @Override
    public int getSegmentTypeCount() {
        return 0;
    }

    @Override
    public int lastColumn() {
        return rowCount - 1;
    }

    @Override
    public int getLeft() {
        return 0;
    }

    @Override
    public int lastRow() {
        return colCount - 1;
    }

    @Override
    public int getRight() {
        return 0;
    }

    @Override
    public int cellCount() {
        return rowCount * colCount - 1;
    }
}
