/*
 * Declares the overloads that return a CellRecord from a formula length and a FormulaEvaluator,
 * one each for a double, a CellKey, a boolean, an ErrorValue, an Expression, or no value.
 */
package com.belvovio.viewer.internal.shapes;

interface FillFactory
{

    CellRecord createFill(byte formulaLength, double value, FormulaEvaluator context);

    CellRecord createFill(byte formulaLength, CellKey value, FormulaEvaluator context);

    CellRecord createFill(byte formulaLength, boolean value, FormulaEvaluator context);

    CellRecord createFill(byte formulaLength, ErrorValue value, FormulaEvaluator context);

    CellRecord createFill(byte formulaLength, FormulaEvaluator context);

    CellRecord createFill(byte formulaLength, Expression value, FormulaEvaluator context);

}
