/*
 * Declares an indexed collection of Expression values with a size and a rank. Callers can match,
 * fetch, evaluate or print the element at an index, copy a run of elements into an array, or take
 * a slice. They can also get back an ArrayExpression with values, another array or one value
 * placed at a given row and column.
 */
package com.belvovio.viewer.internal.shapes;

interface ArrayExpression {
    int getSize();

    int getRank();

    boolean matchesAt(int index, Expression expression);

    ArrayExpression withValues(int row, int column, Expression[] values, int rowCount, int columnCount, boolean copy);

    ArrayExpression withArray(int row, int column, ArrayExpression array, int rowCount, int columnCount, boolean copy);

    ArrayExpression withValue(int row, int column, Expression value, int count, boolean copy);

    ArrayExpression slice(int start, int length);

    Expression getElement(int index);

    Object evaluate(int index, FormulaEvaluator evaluator);

    void appendTo(int index, StringBuilder builder, FormulaStringBuilder formulaBuilder);

    void fill(int index, Expression[] target, int start, int length);

    Expression evaluateAt(int index, double[] values, int start, int length, FormulaEvaluator evaluator, StyleFlags3 flags);
}
