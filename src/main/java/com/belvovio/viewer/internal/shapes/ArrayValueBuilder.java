/*
 * Builds a two-dimensional Object array from a stream of ValueSink callbacks, evaluating each cell
 * against the FormulaEvaluator given at construction. addValue allocates the outer array. addPair
 * starts a row, which later addObject, addTriple and setPair calls write into, while removePair
 * and setTriple point whole rows at one shared row filled with the default value. The default
 * value is evaluated from the operand at most once and reused by all three default-filling
 * methods. Calls must come in that order, since rows and currentRow stay null until addValue and
 * addPair run; build returns the outer array as it stands.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.support.util.ArrayUtils;

class ArrayValueBuilder implements ValueSink {

    private final ArrayOperand styleFactory;
    private final FormulaEvaluator context;
    /**
     * Outer array; a slot stays null until addPair, removePair or setTriple assigns it.
     */
    private Object[][] rows;
    private Object[] currentRow;
    private Object defaultValue;
    /**
     * One array reused by reference for every default row, so a write into any such row shows in
     * all of them. Its length is fixed by the first removePair or setTriple call, and later calls
     * reuse it whatever length they pass.
     */
    private Object[] sharedRow;

    public ArrayValueBuilder(ArrayOperand arrayOperand, FormulaEvaluator evaluationContext) {
        this.styleFactory = arrayOperand;
        this.context = evaluationContext;
    }

    @Override
    public void addValue(int rowCount) {
        this.rows = new Object[rowCount][];
    }

    @Override
    public void addPair(int rowIndex, int columnCount) {
        this.currentRow = new Object[columnCount];
        this.rows[rowIndex] = this.currentRow;
    }

    @Override
    public void addObject(int columnIndex, Expression expressionToEvaluate) {
        this.currentRow[columnIndex] = expressionToEvaluate.evaluate(this.context);
    }

    @Override
    public void addTriple(int row, int column, int outlineLevel) {
        // Stores at the index given by the first argument; the other two arguments select the
        // element that the operand evaluates.
        this.currentRow[row] = this.styleFactory.evaluateElement(column, outlineLevel, this.context);
    }

    @Override
    public void setPair(int firstRow, int lastRow) {
        if (this.defaultValue == null) {
            // Evaluated lazily and cached, so the operand's default is computed once per builder
            // even across many filled ranges.
            this.defaultValue = this.styleFactory.getDefaultOperand().evaluate(this.context);
        }
        ArrayUtils.fill(this.currentRow, firstRow, lastRow, this.defaultValue);
    }

    @Override
    public void removePair(int column, int row) {
        if (this.sharedRow == null) {
            if (this.defaultValue == null) {
                this.defaultValue = this.styleFactory.getDefaultOperand().evaluate(this.context);
            }
            this.sharedRow = new Object[row];
            ArrayUtils.fill(this.sharedRow, 0, this.sharedRow.length, this.defaultValue);
        }
        this.rows[column] = this.sharedRow;
    }

    @Override
    public void setTriple(int startColumn, int endColumn, int outlineLevel) {
        if (this.sharedRow == null) {
            if (this.defaultValue == null) {
                this.defaultValue = this.styleFactory.getDefaultOperand().evaluate(this.context);
            }
            this.sharedRow = new Object[outlineLevel];
            ArrayUtils.fill(this.sharedRow, 0, this.sharedRow.length, this.defaultValue);
        }
        ArrayUtils.fill(this.rows, startColumn, endColumn, this.sharedRow);
    }

    @Override
    public Object build() {
        return this.rows;
    }
}
