/*
 * Base for wrappers that present an inner PathSink widened to count columns, of which only columns
 * below rowCount are backed by the inner. Reads and sub-range builders delegate to the inner
 * inside that band and substitute ErrorCodes.NA outside it, while linear indexes are split and
 * rebuilt with count as the width.
 */
package com.belvovio.viewer.internal.shapes;

abstract class BoundedRangeWrapper extends AbstractRangeIterator
{
    protected int actualRow;
    protected int actualCol;

    public BoundedRangeWrapper(final PathSink path, final int maxSamples) {
        super(path, maxSamples, false);
    }

    @Override
    public Expression getPathAt(final int row, final int col) {
        if (col < super.rowCount) {
            return this.inner.getPathAt(row, col);
        }
        return ErrorCodes.NA;
    }

    @Override
    public boolean hasSegmentType(final int index) {
        // Splits a linear index using the widened width. Example: 23 with width 10 becomes row 2,
        // column 3.
        final int n = super.count;
        return this.containsPoint(index / n, index % n);
    }

    @Override
    public int getSegmentCount() {
        return super.colCount;
    }

    @Override
    public int getMinX() {
        return super.count;
    }

    @Override
    public int getWidthValue() {
        // Inverse of the split in hasSegmentType: row 1, column 4 with count 8 gives 12.
        return super.curRow * super.count + super.curCol;
    }

    @Override
    public PathSink transformByAngle(final int row) {
        return CellRangeFactory.create(this.inner.transformByAngle(row), super.count);
    }

    @Override
    public PathSink addArcTo(final int row, final int col, final int count, final int alpha) {
        // Three cases by where the requested columns fall: wholly past rowCount gives an NA grid,
        // wholly inside goes to the inner, and a straddling range takes the inner's part up to
        // rowCount and widens it back to count; for example rowCount 5, col 3, count 4 asks the
        // inner for 2 columns and widens the result to 4.
        if (col >= super.rowCount) {
            return new SingleSampleGrid(ErrorCodes.NA, alpha, 1, count);
        }
        if (col + count <= super.rowCount) {
            return this.inner.addArcTo(row, col, count, alpha);
        }
        return CellRangeFactory.create(this.inner.addArcTo(row, col, super.rowCount - col, alpha), count);
    }

    @Override
    public PathSink reverseFromIndex(final int row) {
        // The index is compared against rowCount; any index at or beyond it yields an NA grid
        // sized from the inner's point count and colCount.
        if (row < super.rowCount) {
            return this.inner.reverseFromIndex(row);
        }
        return new SingleSampleGrid(ErrorCodes.NA, this.inner.getPointCount(), super.colCount, 1);
    }

    @Override
    public PathSink addEllipseTo(final int row, final int col, final int inRow, final int inCol) {
        if (row < super.rowCount) {
            return this.inner.addEllipseTo(row, col, inRow, inCol);
        }
        return new SingleSampleGrid(ErrorCodes.NA, inCol, inRow, 1);
    }
}
