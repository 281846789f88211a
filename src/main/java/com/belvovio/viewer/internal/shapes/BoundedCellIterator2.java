package com.belvovio.viewer.internal.shapes;

class BoundedCellIterator2 extends AbstractMatrixView {
    public BoundedCellIterator2(PathSink source, int sourceCols, int sourceRows) {
        super(source, sourceCols, sourceRows);
    }

    @Override
    public PathSink copyPath() {
        PathSink inner = this.source.copyPath();
        // A wrapper is made only when the source can be copied; otherwise null is passed on.
        return inner == null
                ? null
                : new BoundedCellIterator2(inner, this.width, this.height);
    }

    @Override
    public PathSink transformWith(FormulaEvaluator evaluator) {
        return new BoundedCellIterator2(this.source.transformWith(evaluator), this.width, this.height);
    }

    @Override
    public boolean seek(int row, int col) {
        // There are three cases. A row past the source rows gets no source cells. A column past
        // the source columns defers the lookup to column 0 of the next row. Otherwise the source
        // is queried from the requested cell onward. seek always returns true.
        if (row < this.sourceRows) {
            if (col < this.sourceCols) {
                if (this.source.containsPoint(row, col)) {
                    this.hasNextRow = true;
                    this.rowCursor = this.source.getMaxX();
                    this.colCursor = this.source.getMaxY();
                    // If the next source cell is on the requested row, the iterator starts on it.
                    // Otherwise it parks at sourceCols, so the row's remaining columns are visited
                    // as NA until the cached row is reached.
                    if (this.rowCursor == row) {
                        this.row = this.rowCursor;
                        this.col = this.colCursor;
                        this.inRow = true;
                    } else {
                        this.row = row;
                        this.col = this.sourceCols;
                        this.inRow = false;
                    }
                } else {
                    this.hasNextRow = false;
                    this.inRow = false;
                    this.row = row;
                    this.col = this.sourceCols;
                }
            } else {
                this.inRow = false;
                this.row = row;
                this.col = col;
                // Looks ahead at the start of the next row so that advance can jump into it when
                // it wraps.
                ++row;
                if (row < this.sourceRows) {
                    if (this.source.containsPoint(row, 0)) {
                        this.hasNextRow = true;
                        this.rowCursor = this.source.getMaxX();
                        this.colCursor = this.source.getMaxY();
                    } else {
                        this.hasNextRow = false;
                    }
                } else {
                    this.hasNextRow = false;
                }
            }
        } else {
            this.inRow = false;
            this.row = row;
            this.col = col;
            this.hasNextRow = false;
        }
        return true;
    }

    @Override
    public boolean advance() {
        if (this.inRow) {
            // When isClosed returns false the source has no further cells, so the rest of the walk
            // yields NA.
            if (this.source.isClosed()) {
                this.rowCursor = this.source.getMaxX();
                this.colCursor = this.source.getMaxY();
                if (this.rowCursor == this.row) {
                    this.col = this.source.getMaxY();
                } else {
                    this.inRow = false;
                    this.col = this.sourceCols;
                }
            } else {
                this.hasNextRow = false;
                this.inRow = false;
                this.col = this.sourceCols;
            }
        } else {
            ++this.col;
            // On reaching height the row increments, and iteration ends once the row reaches
            // width. Entering the cached row jumps straight to its first source column.
            if (this.col >= this.height) {
                ++this.row;
                if (this.row >= this.width) {
                    return false;
                }
                if (this.hasNextRow && this.row == this.rowCursor) {
                    this.col = this.colCursor;
                    this.inRow = true;
                } else {
                    this.col = this.sourceCols;
                }
            }
        }
        return true;
    }

    @Override
    public Expression getValue() {
        return this.inRow ? this.source.getBounds() : ErrorValue.NA;
    }

    @Override
    public Expression getFirstValue() {
        return this.source.getStartPoint();
    }

    @Override
    public Expression getLastValue() {
        return this.source.getEndPoint();
    }

    @Override
    public boolean hasValue() {
        return this.source.isFlipped();
    }

    @Override
    public int getMinRow() {
        return 0;
    }

    @Override
    public int getMaxRow() {
        return this.width - 1;
    }

    @Override
    public int getMinCol() {
        int left = this.source.getLeft();
        // A negative left from the source means it has no column, so sourceCols is reported
        // instead.
        if (left < 0) {
            return this.sourceCols;
        } else {
            return left;
        }
    }

    @Override
    public int getMaxCol() {
        return this.height - 1;
    }

    @Override
    public int getStartCol() {
        int right = this.source.getRight();
        if (right < 0) {
            return this.sourceCols;
        } else {
            return right;
        }
    }

    @Override
    public int size() {
        return this.width * this.height - 1;
    }
}
