/*
 * Rows below rowCount come from the source. Rows at or past it come back as NA, either as a single
 * value or as a SingleSampleGrid filled with NA and sized to the request. Requests that straddle
 * the split read their in-range part from the source and pad it with CellRangeFactory.extend.
 * rowCount, colCount, count, row and col are inherited from AbstractRangeIterator, which is set up
 * from splitPoint.
 */
package com.belvovio.viewer.internal.shapes;

// View over a source block; indices at or past the split read as N/A.
abstract class SplitMatrixView extends AbstractRangeIterator {
    public SplitMatrixView(PathSink dataBlock, int splitPoint) {
        super(dataBlock, splitPoint, true);
    }

    @Override
    public Expression getPathAt(int row, int col) {
        if (row < rowCount) {
            return source.getPathAt(row, col);
        } else {
            return ErrorValue.NA;
        }
    }

    /**
     * Splits the linear index using the source's getMinX as divisor: with getMinX 4, index 9
     * checks position (2, 1).
     */
    @Override
    public boolean hasSegmentType(int linearIndex) {
        int nRows = source.getMinX();
        return containsPoint(linearIndex / nRows, linearIndex % nRows);
    }

    @Override
    public int getSegmentCount() {
        return count;
    }

    @Override
    public int getMinX() {
        return colCount;
    }

    /**
     * Row-major position of the current row and col over colCount columns: row 2, col 1 with 3
     * columns gives 7.
     */
    @Override
    public int getWidthValue() {
        return row * colCount + col;
    }

    @Override
    public PathSink transformByAngle(int index) {
        if (index < rowCount) {
            return source.transformByAngle(index);
        } else {
            // The NA block is sized from the source's point count and colCount.
            return new SingleSampleGrid(ErrorValue.NA, source.getPointCount(), 1, colCount);
        }
    }

    @Override
    public PathSink addArcTo(int rowIndexBase0, int columnIndexBase0, int width, int height) {
        if (rowIndexBase0 < rowCount) {
            return source.addArcTo(rowIndexBase0, columnIndexBase0, width, height);
        } else {
            return new SingleSampleGrid(ErrorValue.NA, height, 1, width);
        }
    }

    @Override
    public PathSink reverseFromIndex(int column) {
        // Reversal always goes to the source and is then extended to count.
        return CellRangeFactory.extend(source.reverseFromIndex(column), this.count);
    }

    /**
     * Here the second argument is compared with rowCount. At or past rowCount gives an all-NA
     * block, and a range wholly before it reads from the source. A straddling range reads only
     * rowCount - internalColumnSplit from the source and extends that to X: with rowCount 10,
     * split 8 and X 5, it reads 2 and extends to 5.
     */
    @Override
    public PathSink addEllipseTo(int columnRawIndex, int internalColumnSplit, int X, int Y) {
        if (internalColumnSplit >= rowCount) {
            return new SingleSampleGrid(ErrorValue.NA, Y, X, 1);
        }
        if (internalColumnSplit + X <= rowCount) {
            return source.addEllipseTo(columnRawIndex, internalColumnSplit, X, Y);
        }
        return CellRangeFactory.extend(
                source.addEllipseTo(columnRawIndex, internalColumnSplit, rowCount - internalColumnSplit, Y), X);
    }
}
