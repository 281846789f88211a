/*
 * Models a rows x cols grid of owner values in which at most one cell holds source, tracked by its
 * coordinates and row-major flatIndex; when a constructor or adjustOffset puts that cell outside
 * the grid, the range is empty and reads as all owner. Slicing returns this, an owner-only
 * SingleSampleGrid when the slice misses the cell, or a smaller DenseRange with the cell re-based.
 * readValues and readValues2D evaluate source and owner and write numbers into caller arrays, with
 * StyleFlags3 choosing the branches.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.support.util.ItemCollection3;

/**
 * A range in which the single cell at (row, col) holds the source expression
 * and every other cell holds the owner expression.
 */
class DenseRange extends AbstractCellValue {

    private final Expression source;
    private final int rows;
    private final int cols;
    private final boolean vector;

    private int row;
    private int col;
    /**
     * Row-major position of the cell, or -1 when empty; only updateIndex and the copy constructor
     * set it.
     */
    private int flatIndex;
    /**
     * When set, every element getter reads owner, the first/last row and column methods return -1,
     * and moveTo and reachesIndex return false.
     */
    private boolean empty;
    private boolean dirty;

    public DenseRange(Expression source, Expression owner, int index, int rows, int cols, int row, int col) {
        // Passes 0 for both offset bases and false for both flags, so adjustOffset leaves this
        // range unchanged.
        super(index, owner, 0, 0, false, false);
        this.source = source;
        this.rows = rows;
        this.cols = cols;
        this.row = row;
        this.col = col;
        this.vector = false;
        // flatIndex and empty derive from row and col, so this must run before any read; a cell
        // outside the grid makes the range empty from the start.
        updateIndex();
        this.dirty = true;
    }

    public DenseRange(Expression source, Expression owner, int index, int rows, int cols, int row, int col,
                      int startValue, int endValue, boolean firstFlag, boolean secondFlag, boolean vector) {
        super(index, owner, startValue, endValue, firstFlag, secondFlag);
        this.source = source;
        this.rows = rows;
        this.cols = cols;
        this.row = row;
        this.col = col;
        this.vector = vector;
        updateIndex();
        this.dirty = true;
    }

    private DenseRange(DenseRange other) {
        super(other.index, other.owner, other.startValue, other.endValue, other.firstFlag, other.secondFlag);
        this.source = other.source;
        this.rows = other.rows;
        this.cols = other.cols;
        this.row = other.row;
        this.col = other.col;
        this.flatIndex = other.flatIndex;
        this.empty = other.empty;
        this.vector = other.vector;
        this.dirty = other.dirty;
    }

    @Override
    public PathSink copy() {
        return new DenseRange(this);
    }

    @Override
    public PathSink copyFor(FormulaEvaluator ctx) {
        return new DenseRange(this);
    }

    @Override
    public boolean isVector() {
        return vector;
    }

    @Override
    public int getRows() {
        return rows;
    }

    @Override
    public int getCols() {
        return cols;
    }

    @Override
    public int getSize() {
        return rows * cols;
    }

    @Override
    public boolean isScalar() {
        return rows == 1 && cols == 1;
    }

    @Override
    public boolean isColumn() {
        return rows == 1;
    }

    @Override
    public boolean isRow() {
        return cols == 1;
    }

    @Override
    public Expression getElement(int rowIndex, int colIndex) {
        return !empty && rowIndex == row && colIndex == col ? source : owner;
    }

    @Override
    public Expression getElementByIndex(int index) {
        return !empty && index == flatIndex ? source : owner;
    }

    @Override
    public void reset() {
        if (empty) return;
        dirty = false;
    }

    /**
     * Sets dirty, then tells whether (rowIndex, colIndex) is at or before the cell in row-major
     * order. Example: with the cell at (2, 3), (2, 3) and (1, 9) give true and (2, 4) gives false.
     */
    @Override
    public boolean moveTo(int rowIndex, int colIndex) {
        if (empty) return false;
        dirty = true;
        return rowIndex < row || (rowIndex == row && colIndex <= col);
    }

    @Override
    public boolean reachesIndex(int index) {
        if (empty) return false;
        return index <= flatIndex;
    }

    @Override
    public boolean tryMarkDirty() {
        if (dirty) return false;
        dirty = true;
        return true;
    }

    @Override
    public Expression getSource() {
        return source;
    }

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public int getCol() {
        return col;
    }

    @Override
    public int getIndex() {
        return flatIndex;
    }

    /**
     * A single-row range is returned as is whatever rowIndex is; other rows become an owner-only 1
     * x cols grid, and the matching row keeps the cell at column col with both offset flags
     * cleared, so the slice no longer shifts in adjustOffset.
     */
    @Override
    public PathSink sliceRow(int rowIndex) {
        if (rows == 1) {
            return this;
        }
        if (rowIndex != row) {
            return new SingleSampleGrid(owner, index, 1, cols);
        }
        return new DenseRange(source, owner, index, 1, cols, 0, col,
                startValue, endValue, false, false, vector);
    }

    /**
     * Keeps the cell only if it lies on rowIndex within columns colStart to colStart + colCount -
     * 1. Example: cell column 5, colStart 3, colCount 4 covers 3-6, so the new range has the cell
     * at column 2; colStart 6 misses it and yields an owner-only grid.
     */
    @Override
    public PathSink subRange(int rowIndex, int colStart, int colCount, int newIndex) {
        if (rows == 1 && colStart == 0 && colCount == cols) {
            return this;
        }
        if (rowIndex != row || colStart > col || colStart + colCount <= col) {
            return new SingleSampleGrid(owner, newIndex, 1, colCount);
        }
        return new DenseRange(source, owner, newIndex, 1, colCount, 0, col - colStart,
                startValue, endValue, false, false, vector);
    }

    @Override
    public PathSink sliceCol(int colIndex) {
        if (cols == 1) {
            return this;
        }
        if (colIndex != col) {
            return new SingleSampleGrid(owner, index, rows, 1);
        }
        return new DenseRange(source, owner, index, rows, 1, row, 0,
                startValue, endValue, false, false, vector);
    }

    @Override
    public PathSink subRangeCols(int colIndex, int rowStart, int rowCount, int newIndex) {
        if (cols == 1 && rowStart == 0 && rowCount == rows) {
            return this;
        }
        if (colIndex != col || rowStart > row || rowStart + rowCount <= row) {
            return new SingleSampleGrid(owner, newIndex, rowCount, 1);
        }
        return new DenseRange(source, owner, newIndex, rowCount, 1, row - rowStart, 0,
                startValue, endValue, false, false, vector);
    }

    /**
     * Re-bases the cell when the evaluator's base row or column differs from the stored one,
     * moving it by the opposite of the change and storing the new base. Example: startValue 10,
     * row 2, baseRow 12 gives row 0; baseRow 13 gives row -1, and updateIndex then marks the range
     * empty.
     */
    @Override
    public void adjustOffset(FormulaEvaluator ctx) {
        if (firstFlag) {
            if (ctx.baseRow != startValue) {
                row -= ctx.baseRow - startValue;
                startValue = ctx.baseRow;
            }
            if (secondFlag && ctx.baseColumn != endValue) {
                col -= ctx.baseColumn - endValue;
                endValue = ctx.baseColumn;
            }
            updateIndex();
        } else if (secondFlag && ctx.baseColumn != endValue) {
            col -= ctx.baseColumn - endValue;
            endValue = ctx.baseColumn;
            updateIndex();
        }
    }

    @Override
    public boolean isOrdered() {
        return true;
    }

    /**
     * The range holds at most one non-owner cell, so first and last row and column all report the
     * cell's coordinates, or -1 when empty.
     */
    @Override
    public int firstRow() {
        return empty ? -1 : row;
    }

    @Override
    public int lastRow() {
        return empty ? -1 : row;
    }

    @Override
    public int firstCol() {
        return empty ? -1 : col;
    }

    @Override
    public int lastCol() {
        return empty ? -1 : col;
    }

    @Override
    public PathSink transpose() {
        return new DenseRange(source, owner, index, cols, rows, col, row,
                startValue, endValue, firstFlag, secondFlag, vector);
    }

    @Override
    public PathSink flip() {
        return new DenseRange(source, owner, index, rows, cols, rows - row - 1, cols - col - 1,
                startValue, endValue, firstFlag, secondFlag, vector);
    }

    /**
     * Writes the grid into values in row-major order and returns a NumberValue count, or an error
     * or alignment value taken from flags; depending on flags some slots are left unwritten.
     */
    @Override
    public Expression readValues(double[] values, FormulaEvaluator ctx, StyleFlags3 flags) {
        int count;
        NumberValue number;
        ErrorValue error;

        // An empty range is all owner, so the inherited overload reads owner into all rows * cols
        // slots.
        if (empty) {
            return readValues(values, owner, ctx, flags, rows * cols);
        }
        if (rows == 1 && cols == 1) {
            return readValues(values, source, ctx, flags);
        }

        Expression value = source.evaluate(ctx);

        if (!value.isError()) {
            number = value.toNumber(ctx, flags.getLevel());
            if (number != null) {
                double scalar = number.getValue();
                // Wrapped mode fills every slot with owner and then overwrites the cell's slot
                // with scalar. Example: 2 x 3 with the cell at (1, 2) fills slots 0-5, puts scalar
                // at 5 and returns 6.
                if (flags.isWrapped()) {
                    value = owner.evaluate(ctx);
                    if (!value.isError()) {
                        number = value.toNumber(ctx, flags.getLevel());
                        if (number != null) {
                            count = rows * cols;
                            ItemCollection3.fill(values, 0, count, number.getValue());
                            values[row * cols + col] = scalar;
                            return new NumberValue(count);
                        }
                        if (flags.getHorizontalAlignment() != null) {
                            return flags.getHorizontalAlignment();
                        }
                    } else if (flags.isRotated()) {
                        error = flags.getRotationMode();
                        return error == null ? (ErrorValue) value : error;
                    }

                    // Reached when owner gave no number and no early return fired: inverted mode
                    // writes scalar alone into slot 0 and reports 1.
                    if (flags.isInverted()) {
                        values[0] = scalar;
                        return NumberValue.ONE;
                    }
                    return new NumberValue(rows * cols);
                }
                // Unwrapped, only the cell's slot is written; the other slots keep the caller's
                // contents, yet the count is rows * cols.
                values[row * cols + col] = scalar;
                return new NumberValue(rows * cols);
            }
            if (flags.getHorizontalAlignment() != null) {
                return flags.getHorizontalAlignment();
            }
        } else if (flags.isRotated()) {
            // An evaluation error is returned only when isRotated is set, with getRotationMode's
            // error taking precedence; otherwise control falls through to the owner path.
            error = flags.getRotationMode();
            return error == null ? (ErrorValue) value : error;
        }

        // Source gave no number: unwrapped, nothing is written and inverted mode leaves the cell
        // out of the count, e.g. 2 x 3 reports 5 instead of 6.
        if (!flags.isWrapped()) {
            return new NumberValue(flags.isInverted() ? (double) (rows * cols - 1) : rows * cols);
        }

        value = owner.evaluate(ctx);
        if (value.isError()) {
            if (flags.isRotated()) {
                error = flags.getRotationMode();
                return error == null ? (ErrorValue) value : error;
            }
        } else {
            number = value.toNumber(ctx, flags.getLevel());
            if (number != null) {
                count = rows * cols;
                // Inverted packs owner into the first rows * cols - 1 slots; otherwise every slot
                // except the cell's is filled and that slot is left untouched. Example: 2 x 3 with
                // the cell at (1, 2) gives pos 5, so slots 0-4 get owner and the count is 6, or 5
                // when inverted.
                if (flags.isInverted()) {
                    count--;
                    ItemCollection3.fill(values, 0, count, number.getValue());
                } else {
                    int pos = row * cols + col;
                    ItemCollection3.fill(values, 0, pos, number.getValue());
                    ItemCollection3.fill(values, pos + 1, count, number.getValue());
                }
                return new NumberValue(count);
            }
            if (flags.getHorizontalAlignment() != null) {
                return flags.getHorizontalAlignment();
            }
        }

        return flags.isInverted() ? NumberValue.ZERO : new NumberValue(rows * cols);
    }

    /**
     * Two-dimensional variant that reports no count: it returns null whether or not anything was
     * written, and otherwise an error or alignment value.
     */
    @Override
    public ErrorValue readValues2D(double[][] values, FormulaEvaluator ctx, StyleFlags3 flags) {
        NumberValue number;
        ErrorValue error;

        if (empty) {
            if (!flags.isWrapped()) {
                return null;
            }
            Expression value = owner.evaluate(ctx);
            if (value.isError()) {
                if (flags.isRotated()) {
                    error = flags.getRotationMode();
                    return error == null ? (ErrorValue) value : error;
                }
            } else {
                number = value.toNumber(ctx, flags.getLevel());
                if (number != null) {
                    double v = number.getValue();
                    for (int r = 0; r < rows; r++) {
                        ItemCollection3.fill(values[r], 0, cols, v);
                    }
                } else if (flags.getHorizontalAlignment() != null) {
                    return flags.getHorizontalAlignment();
                }
            }
            return null;
        }

        Expression value = source.evaluate(ctx);
        if (value.isError()) {
            if (flags.isRotated()) {
                error = flags.getRotationMode();
                return error == null ? (ErrorValue) value : error;
            }
            return null;
        }

        // Without a source number only getHorizontalAlignment can be returned; owner is not read
        // even when wrapped, so nothing is written.
        number = value.toNumber(ctx, flags.getLevel());
        if (number != null) {
            double scalar = number.getValue();
            // Wrapped: owner fills every row before scalar goes into the cell; if owner errors
            // without isRotated, or yields no number and no alignment value, only the cell is
            // written.
            if (flags.isWrapped()) {
                value = owner.evaluate(ctx);
                if (value.isError()) {
                    if (flags.isRotated()) {
                        error = flags.getRotationMode();
                        return error == null ? (ErrorValue) value : error;
                    }
                } else {
                    number = value.toNumber(ctx, flags.getLevel());
                    if (number != null) {
                        double ownerScalar = number.getValue();
                        for (int r = 0; r < rows; r++) {
                            ItemCollection3.fill(values[r], 0, cols, ownerScalar);
                        }
                    } else if (flags.getHorizontalAlignment() != null) {
                        return flags.getHorizontalAlignment();
                    }
                }
            }
            values[row][col] = scalar;
        } else if (flags.getHorizontalAlignment() != null) {
            return flags.getHorizontalAlignment();
        }
        return null;
    }

    // Recomputes the flat index; the range is empty when (row, col) lies outside it.
    private void updateIndex() {
        if (row < 0 || col < 0 || rows <= row || cols <= col) {
            empty = true;
            flatIndex = -1;
        } else {
            flatIndex = row * cols + col;
            empty = false;
        }
    }
}
