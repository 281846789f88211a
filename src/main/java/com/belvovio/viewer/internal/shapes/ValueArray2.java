/*
 * Exposes an array of ArrayExpression rows as a LineSource: the first index picks a row and the
 * second is passed to that row's own accessors. Null rows count as rank 0 in getLimit and
 * getOffset, while the other accessors call the row directly.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Wrapping class for an array of {@link ArrayExpression} values.
 */
class ValueArray2 implements LineSource {

    private final ArrayExpression[] values;

    /**
     * @param values Source array to use for value retrieval.
     */
    public ValueArray2(ArrayExpression[] values) {
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    /**
     * Returns the largest rank among non-null rows: ranks 2, null and 5 give 5, and an empty or
     * all-null array gives 0.
     */
    @Override
    public int getLimit() {
        int count = 0;

        for (ArrayExpression value : values) {
            if (value != null && value.getRank() > count) {
                count = value.getRank();
            }
        }

        return count;
    }

    @Override
    public int getOffset(int index) {
        return values[index] == null ? 0 : values[index].getRank();
    }

    @Override
    public ArrayExpression getItem(int index) {
        return values[index];
    }

    @Override
    public int getLength(int index) {
        return values[index].getSize();
    }

    @Override
    public boolean overlaps(LineSource other) {
        // Compares the wrapped array by identity, so two wrappers over equal but separate arrays
        // do not overlap.
        return (other instanceof ValueArray2) && ((ValueArray2)other).values == values;
    }

    @Override
    public boolean fillRange(int index, int entry, Expression value) {
        return values[index].setItem(entry, value);
    }

    @Override
    public Expression getAt(int index, int value) {
        return values[index].getValue(value);
    }

    @Override
    public Object copyTo(int rowIndex, int colIndex, FormulaEvaluator resultBuilder) {
        return values[rowIndex].evaluate(colIndex, resultBuilder);
    }

    @Override
    public void appendTo(int row, int col, StringBuilder builder, FormulaStringBuilder builderCallback) {
        values[row].appendTo(col, builder, builderCallback);
    }
}
