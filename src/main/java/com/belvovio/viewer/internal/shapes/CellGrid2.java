/*
 * Presents a jagged array of Expression rows as a LineSource. Rows may be null. Cells are read,
 * compared, evaluated or written as formula text by direct indexing.
 */
package com.belvovio.viewer.internal.shapes;

class CellGrid2 implements LineSource {
    private final Expression[][] cells;

    public CellGrid2(Expression[][] expItems) {
        this.cells = expItems;
    }

    @Override
    public int getCount() {
        return this.cells.length;
    }

    // length of the longest row
    @Override
    public int getLimit() {
        // Null rows are skipped, so an empty or all-null grid gives 0.
        int maxLength = 0;
        for (Expression[] rowItems : this.cells) {
            if (rowItems != null && rowItems.length > maxLength) {
                maxLength = rowItems.length;
            }
        }

        return maxLength;
    }

    @Override
    public int getOffset(int z) {
        // A null row counts as length 0.
        return this.cells[z] == null ? 0 : this.cells[z].length;
    }

    @Override
    public ArrayExpression getItem(int z) {
        return this.cells[z] == null ? null : new ValueArray(this.cells[z]);
    }

    @Override
    public int getLength(int index) {
        // Returns 4 for every index.
        return 4;
    }

    @Override
    public boolean overlaps(LineSource columnIndex) {
        // Two grids overlap only when they wrap the very same array object; equal contents are not
        // enough.
        if (columnIndex instanceof CellGrid2)
            return ((CellGrid2)columnIndex).cells == this.cells;

        return false;
    }

    @Override
    public boolean fillRange(int i, int j, Expression node) {
        return node.isEqualTo(this.cells[i][j]);
    }

    @Override
    public Expression getAt(int row, int col) {
        // There is no bounds check: an index past the row end throws
        // ArrayIndexOutOfBoundsException, and a null row throws NullPointerException.
        return this.cells[row][col];
    }

    @Override
    public Object copyTo(int row, int col, FormulaEvaluator evaluator) {
        return this.cells[row][col].evaluate(evaluator);
    }

    @Override
    public void appendTo(int row, int col, StringBuilder msg, FormulaStringBuilder path) {
        this.cells[row][col].appendFormula(msg, path);
    }
}
