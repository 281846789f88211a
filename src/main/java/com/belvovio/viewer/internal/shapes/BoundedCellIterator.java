/*
 * Walks a grid cell by cell over an inner PathSink that reports only some cells. Where the inner's
 * reported position matches the current cell it supplies the inner's value, and everywhere else it
 * supplies inner.getStartPoint(). containsPoint seeks to a position and isClosed steps forward in
 * row-major order, visiting the columns below rowCount in each of colCount rows. Both keep
 * curRow/curCol, the inner's last position in actualRow/actualCol, hasCell and getAccInYearEx in
 * step. The inner advances only while the two positions are aligned, so the outer walk catches up
 * to the inner's next reported cell first; linear positions use count as the row width.
 */
package com.belvovio.viewer.internal.shapes;

class BoundedCellIterator extends BoundedRangeWrapper
{
    public BoundedCellIterator(final PathSink path, final int maxSamples) {
        super(path, maxSamples);
    }

    @Override
    public PathSink copyPath() {
        final PathSink copy = this.inner.copyPath();
        // A null copy from the inner comes back as null rather than being wrapped; count carries
        // over so the copy keeps the same width.
        return (copy == null) ? null : new BoundedCellIterator(copy, this.count);
    }

    @Override
    public PathSink transformWith(final FormulaEvaluator row) {
        return new BoundedCellIterator(this.inner.transformWith(row), this.count);
    }

    @Override
    public boolean containsPoint(final int row, final int col) {
        // Seeks to (row, col): a column inside rowCount is sought directly, otherwise the position
        // jumps to column 0 of the next row, and past the last row hasCell is cleared without
        // asking the inner; either way the result is true.
        if (col < this.rowCount) {
            super.curRow = row;
            super.curCol = col;
            if (this.inner.containsPoint(super.curRow, super.curCol)) {
                super.hasCell = true;
                super.actualRow = this.inner.getMaxX();
                super.actualCol = this.inner.getMaxY();
                // Aligned only when the inner landed exactly on the sought cell; if it reported a
                // later cell, getBounds yields the start-point value until isClosed reaches that
                // cell.
                super.getAccInYearEx = (super.actualRow == super.curRow && super.actualCol == super.curCol);
            }
            else {
                super.hasCell = false;
                super.getAccInYearEx = false;
            }
        }
        else {
            super.curRow = row + 1;
            super.curCol = 0;
            if (super.curRow < super.colCount && this.inner.containsPoint(super.curRow, 0)) {
                super.hasCell = true;
                super.actualRow = this.inner.getMaxX();
                super.actualCol = this.inner.getMaxY();
                super.getAccInYearEx = (super.actualRow == super.curRow && super.actualCol == super.curCol);
            }
            else {
                super.hasCell = false;
                super.getAccInYearEx = false;
            }
        }
        return true;
    }

    @Override
    public boolean isClosed() {
        // Steps in row-major order: with rowCount 4, column 3 wraps to column 0 of the next row,
        // and stepping past row colCount-1 ends the walk with false.
        ++super.curCol;
        if (super.curCol >= super.rowCount) {
            ++super.curRow;
            if (super.curRow >= super.colCount) {
                return false;
            }
            super.curCol = 0;
        }
        // When aligned the inner moves too; if its new position is ahead, alignment drops and is
        // regained in the else-if below once the walk arrives there, while an exhausted inner
        // clears hasCell so nothing aligns again.
        if (super.getAccInYearEx) {
            if (this.inner.isClosed()) {
                super.actualRow = this.inner.getMaxX();
                super.actualCol = this.inner.getMaxY();
                if (super.actualCol != super.curCol || super.actualRow != super.curRow) {
                    super.getAccInYearEx = false;
                }
            }
            else {
                super.hasCell = false;
                super.getAccInYearEx = false;
            }
        }
        else if (super.hasCell && super.actualCol == super.curCol && super.actualRow == super.curRow) {
            super.getAccInYearEx = true;
        }
        return true;
    }

    @Override
    public Expression getBounds() {
        return super.getAccInYearEx ? this.inner.getBounds() : this.inner.getStartPoint();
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
    public int getControlCount() {
        return super.colCount - 1;
    }

    @Override
    public int getLeft() {
        return 0;
    }

    @Override
    public int getTop() {
        return super.rowCount - 1;
    }

    @Override
    public int getRight() {
        return 0;
    }

    @Override
    public int getBottom() {
        // Linear index of the last visited cell, matching getWidthValue: count 10, colCount 3,
        // rowCount 4 gives 10*2+3 = 23.
        return super.count * (super.colCount - 1) + super.rowCount - 1;
    }
}
