/*
 * Exposes a window over a LineSource as an array operand, translating view coordinates by the row
 * and column offsets before every read. The offsets may be negative or run past the source, and
 * reads outside it fall back to the default value. subRange narrows the window: it returns this
 * view, an ErrorCell when the window lies wholly outside, a BufferedPayload over one source line,
 * or a new view with absolute offsets. accept streams the window into a ValueSink, reporting
 * uncovered stretches separately from present cells. Other methods choose renderers, hash keys and
 * cell kinds from the window's shape.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * A rectangular view onto a LineSource: the half-open row and column
 * intervals [rowOffset, rowOffset + rowCount) and
 * [colOffset, colOffset + colCount). Cells outside the source yield
 * the default value.
 */
class CellRangeView extends ArrayOperand {
    private final LineSource grid;
    private final Expression defaultValue;
    private final int rowOffset;
    private final int colOffset;
    private final int rowCount;
    private final int colCount;
    /**
     * Read once at construction; subRange tests column bounds against this limit rather than
     * against each row's own length.
     */
    private final int maxColumns;

    public CellRangeView(LineSource grid) {
        // Covers the whole source, getCount rows by getLimit columns, with EmptyValue as the
        // default.
        this(grid, 0, grid.getCount(), 0, grid.getLimit(), EmptyValue.INSTANCE);
    }

    public CellRangeView(LineSource grid, int rowOffset, int rowCount, int colOffset, int colCount, Expression defaultValue) {
        this.grid = grid;
        this.defaultValue = defaultValue;
        this.rowOffset = rowOffset;
        this.colOffset = colOffset;
        this.rowCount = rowCount;
        this.colCount = colCount;
        this.maxColumns = grid.getLimit();
    }

    @Override
    public int getRowCount() {
        return this.rowCount;
    }

    @Override
    public int getColumnCount() {
        return this.colCount;
    }

    @Override
    public Expression getDefaultValue() {
        return this.defaultValue;
    }

    @Override
    public Object getGrid() {
        return this.grid;
    }

    @Override
    public Expression getValueAt(int x, int y) {
        x += rowOffset;
        if (x < 0 || x >= grid.getCount()) {
            return defaultValue;
        }

        y += colOffset;
        if (y < 0 || y >= grid.getOffset(x)) {
            return defaultValue;
        }

        return grid.getAt(x, y);
    }

    @Override
    public ArrayOperand subRange(int y, int y_length, int x, int x_length) {
        if (y == 0 && x == 0 && x_length == colCount && y_length == rowCount) {
            return this;
        }

        y += rowOffset;
        if (y + y_length <= 0 || y >= grid.getCount()) {
            return new ErrorCell(defaultValue, y_length, x_length);
        }

        x += colOffset;
        if (x + x_length <= 0 || x >= maxColumns) {
            return new ErrorCell(defaultValue, y_length, x_length);
        }

        // A single-row window becomes a payload over that line, but only if the line exists and
        // the start column is below its rank.
        if (y_length == 1) {
            ArrayExpression line = grid.getItem(y);
            return (line != null && x < line.getRank()) ? new BufferedPayload(line, false, x, x_length, 0, 1, defaultValue) : new ErrorCell(defaultValue, y_length, x_length);
        }

        // When the window starts on the source's last row, every later row lies outside the
        // source, so only that line's data is wrapped.
        if (y == grid.getCount() - 1) {
            ArrayExpression line = grid.getItem(y);
            return (line != null && x < line.getRank()) ? new BufferedPayload(line, false, x, x_length, 0, y_length, defaultValue) : new ErrorCell(defaultValue, y_length, x_length);
        }

        // A negative start whose window ends exactly at row 0 overlaps only the first source line.
        // For example, y = -2 with y_length = 3 passes 2 and 3 to the payload.
        if (y + y_length == 1) {
            ArrayExpression line = grid.getItem(0);
            return (line != null && x < line.getRank()) ? new BufferedPayload(line, false, x, x_length, y_length - 1, y_length, defaultValue) : new ErrorCell(defaultValue, y_length, x_length);
        }

        // The new view keeps absolute offsets, which may still be negative.
        return new CellRangeView(grid, y, y_length, x, x_length, defaultValue);
    }

    @Override
    protected Object accept(ValueSink visitor) {
        // rowCount is emitted first. Rows above the source go out as one setTriple, and each
        // source row is then reported as missing (removePair) or as present cells with gaps. For
        // example, rowOffset -1, rowCount 3 over a one-row source gives setTriple(0, 1, ...), row
        // 0, then setTriple(2, 3, ...).
        visitor.addValue(rowCount);
        int stopIndex;
        int y;

        if (rowOffset < 0) {
            y = 0;
            stopIndex = Math.min(grid.getCount(), rowCount + rowOffset);
            visitor.setTriple(0, -rowOffset, colCount);
        } else {
            y = rowOffset;
            stopIndex = Math.min(grid.getCount(), rowCount + rowOffset);
        }

        for ( ; y < stopIndex; ++y) {
            int rowSize = grid.getOffset(y);
            int maxUsedColumns;

            if (colOffset >= rowSize) {
                visitor.removePair(y - rowOffset, colCount);
            } else {
                visitor.addPair(y - rowOffset, colCount);
                int k;

                if (colOffset < 0) {
                    k = 0;
                    maxUsedColumns = Math.min(rowSize, colCount + colOffset);
                    visitor.setPair(0, -colOffset);
                } else {
                    k = colOffset;
                    maxUsedColumns = Math.min(rowSize, colCount + colOffset);
                }

                for ( ; k < maxUsedColumns; ++k) {
                    visitor.addTriple(k - colOffset, y, k);
                }

                // k becomes the view column just past the last present cell. With colOffset 2,
                // colCount 5 and a row of length 4, cells 0 and 1 are emitted and setPair(2, 5)
                // covers the rest.
                k = maxUsedColumns - colOffset;
                if (k < colCount) {
                    visitor.setPair(k, colCount);
                }
            }
        }

        y = stopIndex - rowOffset;
        if (y < rowCount) {
            visitor.setTriple(y, rowCount, colCount);
        }

        return visitor.build();
    }

    @Override
    Object renderCell(int y, int x, FormulaEvaluator context) {
        return this.grid.copyTo(y, x, context);
    }

    @Override
    void appendCell(int y, int x, StringBuilder buffer, FormulaStringBuilder name) {
        this.grid.appendTo(y, x, buffer, name);
    }

    @Override
    public int getCellType(FormulaEvaluator context, int x) {
        // Multi-cell windows report 2 unless x is 96; single cells always report 0.
        if (x != 96 && (rowCount > 1 || colCount > 1)) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public Expression resolve(FormulaEvaluator context) {
        // Only the top-left cell is resolved. A null cell becomes EmptyValue, and an anchor
        // outside the source gives the default.
        if (rowOffset >= 0 && rowOffset < grid.getCount() && colOffset >= 0 && colOffset < grid.getOffset(rowOffset)) {
            Expression result = grid.getAt(rowOffset, colOffset);
            return result == null ? EmptyValue.INSTANCE : result.resolve(context);
        } else {
            return defaultValue;
        }
    }

    @Override
    public CellRenderer createRenderer(FormulaEvaluator context, int x) {
        // A single-row window inside the source renders that one line. A single row outside the
        // source renders the default over colCount columns, and anything taller uses the multi-row
        // renderer.
        if (context.scalarMode && x == 0x60) {
            return new ConstantPath(this);
        } else if (rowCount == 1) {
            return rowOffset >= 0 && rowOffset < grid.getCount() ? new SingleCellRenderer(grid.getItem(rowOffset), false, colOffset, colCount, 0, defaultValue, 0, false, false) : new SingleSampleGrid(defaultValue, 0, 1, colCount);
        } else {
            return new MultiCellRenderer(grid, rowOffset, colOffset, null, rowCount, colCount, 0, defaultValue, 0, 0, false, false, colCount, false);
        }
    }

    @Override
    public boolean isSingleCell(FormulaEvaluator context) {
        return rowCount == 1 && colCount == 1;
    }

    @Override
    public boolean isSingleRow(FormulaEvaluator context) {
        return rowCount == 1;
    }

    @Override
    public boolean isSingleColumn(FormulaEvaluator context) {
        return colCount == 1;
    }

    @Override
    public long getHashKey(FormulaEvaluator context, int x) {
        return context.scalarMode && x == 0x60 ? 0x100000001L : pack(rowCount, colCount);
    }

    @Override
    public Expression fetch(int[] dimensions, FormulaEvaluator context, boolean allowMissing) {
        // Negative indices count from the end, so -1 with rowCount 4 becomes 3. The view's shape
        // is written back into dimensions. Indices past the view give NA, while positions inside
        // the view but outside the source give the default.
        int width = dimensions[0];
        int index = dimensions[1];
        if (width < 0) {
            width += rowCount;
        }
        if (index < 0) {
            index += colCount;
        }
        dimensions[0] = rowCount;
        dimensions[1] = colCount;
        if (width < rowCount && index < colCount) {
            width += rowOffset;
            if (width < 0 || width >= grid.getCount()) {
                return defaultValue;
            }
            index += colOffset;
            if (index < 0 || index >= grid.getOffset(width)) {
                return defaultValue;
            }
            return grid.getAt(width, index);
        } else {
            return ErrorValue.NA;
        }
    }

    @Override
    public boolean isSameAs(Expression object) {
        // Equality needs a kind of 0, the same class, identical offsets and counts, overlapping
        // grids and equal defaults.
        if (object.getKind() == 0 && object instanceof CellRangeView) {
            CellRangeView region = (CellRangeView) object;
            return rowCount == region.rowCount && rowOffset == region.rowOffset &&
                colCount == region.colCount && colOffset == region.colOffset &&
                grid.overlaps(region.grid) && defaultValue.isSameAs(region.defaultValue);
        }

        return false;
    }

    @Override
    public Expression intersect(Expression exp) {
        return isSameAs(exp) ? this : null;
    }
}
