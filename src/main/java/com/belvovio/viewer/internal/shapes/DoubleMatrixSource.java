/*
 * Exposes a jagged array of doubles as a line source. Each outer entry is a row, and a null row
 * counts as empty. Cells are handed out as number expressions, as raw boxed doubles or as appended
 * text. The array is held by reference, so overlap is decided by identity.
 */
package com.belvovio.viewer.internal.shapes;

class DoubleMatrixSource implements LineSource {
    private final double[][] values;

    public DoubleMatrixSource(double[][] values) {
        this.values = values;
    }

    @Override
    public int getCount() {
        return this.values.length;
    }

    @Override
    public int getLimit() {
        // The limit is the longest row length, with null rows skipped. An empty array gives 0.
        int limit = 0;

        for (double[] row : this.values) {
            if (row != null && row.length > limit) {
                limit = row.length;
            }
        }

        return limit;
    }

    @Override
    public int getOffset(int row) {
        // A row's offset is its length, and 0 for a null row.
        return null == this.values[row] ? 0 : this.values[row].length;
    }

    @Override
    public RowValues getItem(int row) {
        return null == this.values[row] ? null : new DoubleRowValues(this.values[row]);
    }

    @Override
    public int getLength(int row) {
        // Every row reports length 1, whatever it holds.
        return 1;
    }

    @Override
    public boolean overlaps(LineSource other) {
        // Overlap means both sources share the same backing array; equal contents in separate
        // arrays do not count.
        return other instanceof DoubleMatrixSource && ((DoubleMatrixSource)other).values == this.values;
    }

    @Override
    public boolean fillRange(int row, int column, Expression expression) {
        // A cell matches only a number expression with an equal value. The check uses ==, so a NaN
        // cell never matches.
        return expression.isNumber() && ((NumberValue)expression).getValue() == this.values[row][column];
    }

    @Override
    public Expression getAt(int row, int column) {
        // Unlike getItem, this and the two methods below index the row directly, so a null row or
        // an out-of-range column throws.
        return new NumberValue(this.values[row][column]);
    }

    @Override
    public Object copyTo(int row, int column, FormulaEvaluator evaluator) {
        return this.values[row][column];
    }

    @Override
    public void appendTo(int row, int column, StringBuilder builder, FormulaStringBuilder formulaBuilder) {
        builder.append(this.values[row][column]);
    }
}
