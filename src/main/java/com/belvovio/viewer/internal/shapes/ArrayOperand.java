/*
 * Represents a constant array operand inside a formula expression. Subclasses supply the
 * dimensions, per-cell access, slicing and a fill routine, and the base class builds flat
 * indexing, row and column extraction, evaluation and text output on top of them. Both evaluate
 * and appendTo go through fill, each with a different sink: ArrayValueBuilder produces the value
 * and ArrayFormatter writes the text. getRow and getColumn use the int array in both directions:
 * the requested index goes in, and the matching dimension comes back out.
 */
package com.belvovio.viewer.internal.shapes;

abstract class ArrayOperand extends AbstractValueItem {
    public abstract int rowCount();

    public abstract int colCount();

    public abstract Expression firstValue();

    public abstract Expression valueAt(int row, int column);

    public abstract ArrayOperand slice(int row, int rowSpan, int column, int columnSpan);

    abstract Object evaluateAt(int row, int column, FormulaEvaluator evaluator);

    abstract void appendAt(int row, int column, StringBuilder builder, FormulaStringBuilder formulaBuilder);

    /**
     * Maps a row-major flat index to a cell, so with 4 columns index 9 gives row 2, column 1.
     */
    public Expression valueAtIndex(int index) {
        int columns = this.colCount();
        return this.valueAt(index / columns, index % columns);
    }

    @Override
    public int getOperandCount() {
        return 0;
    }

    @Override
    public int getTypeFlags() {
        return 96;
    }

    @Override
    public int getResultFlags(FormulaEvaluator evaluator) {
        return 96;
    }

    @Override
    public boolean isConstant(FormulaEvaluator evaluator) {
        return true;
    }

    @Override
    public byte getTokenType() {
        return 32;
    }

    @Override
    public boolean isVolatile() {
        return false;
    }

    @Override
    public Object evaluate(FormulaEvaluator evaluator) {
        return this.fill(new ArrayValueBuilder(this, evaluator));
    }

    @Override
    public void appendTo(StringBuilder builder, FormulaStringBuilder formulaBuilder) {
        int rows = this.rowCount();
        int columns = this.colCount();
        // Limit how many elements are written out
        if (rows < 5) {
            columns = Math.min(columns, 15 / rows);
        } else if (columns < 5) {
            rows = Math.min(rows, 15 / columns);
        } else {
            rows = 3;
            columns = 3;
        }

        this.fill(new ArrayFormatter(this, formulaBuilder, builder, rows, columns));
    }

    @Override
    public Expression getRow(int[] position, FormulaEvaluator evaluator) {
        // A negative row counts from the end, so with 4 rows -1 selects row 3. The caller gets the
        // row count back through position[0] and a one-row slice spanning every column.
        int row = position[0];
        position[0] = this.rowCount();
        return this.slice(row < 0 ? row + position[0] : row, 1, 0, this.colCount());
    }

    @Override
    public Expression getColumn(int[] position, FormulaEvaluator evaluator) {
        // Mirrors getRow: with 6 columns, -2 selects column 4, and position[0] returns the column
        // count.
        int column = position[0];
        position[0] = this.colCount();
        return this.slice(0, this.rowCount(), column < 0 ? column + position[0] : column, 1);
    }

    protected abstract Object fill(ValueSink sink);
}
