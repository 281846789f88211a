/*
 * Exposes a jagged int[][] as a LineSource of rows, where a null row behaves as a row of length
 * zero.
 */
package com.belvovio.viewer.internal.shapes;

class IntGridTable implements LineSource {

    private final int[][] grid;

    public IntGridTable(int[][] grid) {
        this.grid = grid;
    }

    @Override
    public boolean overlaps(LineSource other) {
        // Two tables overlap only when they wrap the very same array object, not equal contents.
        return (other instanceof IntGridTable) && ((IntGridTable) other).grid == grid;
    }

    @Override
    public int getCount() {
        return grid.length;
    }

    @Override
    public int getLimit() {
        // Returns the length of the longest non-null row; for rows of lengths 3 and 5 it returns
        // 5.
        int n = 0;
        for (int[] loc : grid)
            if (loc != null && loc.length > n)
                n = loc.length;
        return n;
    }

    @Override
    public int getOffset(int rowIndex) {
        return grid[rowIndex] == null ? 0 : grid[rowIndex].length;
    }

    @Override
    public ArrayExpression getItem(int rowIndex) {
        return grid[rowIndex] == null ? null : new ByteSource(grid[rowIndex]);
    }

    @Override
    public int getLength(int rowIndex) {
        return 0;
    }

    @Override
    public boolean fillRange(int rowStart, int rowEnd, Expression expr) {
        // Compares against the cell at grid[rowStart][rowEnd]; a non-number expression never
        // matches.
        return expr.isNumber() && ((NumberValue) expr).getValue() == grid[rowStart][rowEnd];
    }

    @Override
    public Expression getAt(int rowIndex, int colIndex) {
        // The row must be non-null and the column within it, or an array exception is thrown.
        return new NumberValue(grid[rowIndex][colIndex]);
    }

    @Override
    public Object copyTo(int rowIndex, int colIndex, EvalContext context) {
        return grid[rowIndex][colIndex];
    }

    @Override
    public void appendTo(int rowIndex, int colIndex, StringBuilder stringBuilder, FormulaStringBuilder formulaBuilder) {
        stringBuilder.append(grid[rowIndex][colIndex]);
    }
}
