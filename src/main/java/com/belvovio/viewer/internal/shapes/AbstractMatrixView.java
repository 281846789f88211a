/*
 * Presents a source PathSink resized to newWidth by newHeight. Positions inside the source are
 * read from the wrapped matrix, and positions outside it give ErrorCodes.NA. Row indexes are
 * bounded by the source width and column indexes by the source height, which is held in distance.
 * Reported size and linear indexes use the new dimensions. Row and column reads go through
 * CellRangeFactory.pad so that short results reach the requested length.
 */
package com.belvovio.viewer.internal.shapes;

abstract class AbstractMatrixView extends BaseIterator {

    protected final int sourceWidth;

    public AbstractMatrixView(PathSink source, int newWidth, int newHeight) {
        super(source);
        sourceWidth = source.getWidth();
        distance = source.getHeight();
        this.width = newWidth;
        this.height = newHeight;
    }

    protected int savedRow;
    protected int savedColumn;
    protected final int distance;
    protected final int width;
    protected final int height;

    @Override
    public Expression getCell(int rowIndex, int columnIndex) {
        if (rowIndex >= sourceWidth || columnIndex >= this.distance) {
            return ErrorCodes.NA;
        }
        return matrix.getCell(rowIndex, columnIndex);
    }

    @Override
    public boolean hasValueAt(int linearIndex) {
        // Linear indexes are row-major with height cells per row: with height 3, index 7 maps to
        // (2, 1), and getLinearIndex applies the inverse i * height + j.
        return hasValue(linearIndex / height, linearIndex % height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getSize() {
        return width * height;
    }

    @Override
    public int getLinearIndex() {
        return i * height + j;
    }

    @Override
    public PathSink getRow(int rowIndex) {
        if (rowIndex >= sourceWidth) {
            // A row past the source width becomes a 1-by-height grid of NA that uses the matrix's
            // own step.
            return new SingleSampleGrid(ErrorCodes.NA, matrix.getStep(), 1, height);
        }
        return CellRangeFactory.pad(matrix.getRow(rowIndex), height);
    }

    @Override
    public PathSink getRowBlock(int rowIndex, int colIndex, int length, int step)
    {
        if (rowIndex >= sourceWidth || colIndex >= this.distance) {
            return new SingleSampleGrid(ErrorCodes.NA, step, 1, length);
        }

        // A block lying wholly inside the source is delegated unchanged; otherwise only the
        // in-range part is read and then padded. Example: distance 5, colIndex 3 and length 4 give
        // available 2, padded to 4.
        if (colIndex + length <= this.distance) {
            return matrix.getRowBlock(rowIndex, colIndex, length, step);
        }

        int available = this.distance - colIndex;
        return CellRangeFactory.pad(matrix.getRowBlock(rowIndex, colIndex, available, step), length);
    }

    @Override
    public PathSink getColumn(int colIndex) {
        if (colIndex >= this.distance) {
            return new SingleSampleGrid(ErrorCodes.NA, matrix.getStep(), width, 1);
        }
        return CellRangeFactory.pad(matrix.getColumn(colIndex), width);
    }

    @Override
    public PathSink getColumnBlock(int colIndex, int rowIndex, int length, int step) {
        if (colIndex >= this.distance || rowIndex >= sourceWidth) {
            return new SingleSampleGrid(ErrorCodes.NA, step, length, 1);
        }
        // This is the same split as in getRowBlock, but the length runs along the row index and is
        // bounded by sourceWidth.
        if (rowIndex + length <= sourceWidth) {
            return matrix.getColumnBlock(colIndex, rowIndex, length, step);
        }
        int available = sourceWidth - rowIndex;
        return CellRangeFactory.pad(matrix.getColumnBlock(colIndex, rowIndex, available, step), length);
    }
}
