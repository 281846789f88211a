/*
 * Declares layout strategies that test whether an expression fits them and rebuild it through an
 * evaluator, optionally at an offset.
 */
package com.belvovio.viewer.internal.shapes;

interface ColumnLayout {
    boolean canApply(Expression expression, boolean isArrayFormula);
    Expression layoutWith(Expression expression, FormulaEvaluator evaluator, boolean isArrayFormula);
    Expression layoutWithIndex(Expression expression, FormulaEvaluator evaluator, boolean isArrayFormula, int offset);
    Expression getPrototype();
}
