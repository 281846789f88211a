/*
 * Evaluates a comparison between two sub-expressions. Each operand is resolved against the
 * context, then OperatorEvaluator compares them and returns a signed number. The operator code, 0
 * to 5, turns that number into a boolean FormulaValue. toText and toString render the expression
 * as "left symbol right", taking the symbol from a shared table.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ComparisonExpression implements StyleResolver2 {
    /**
     * Maps operator codes to their textual symbols; the keys are the same codes that toStyle's
     * switch accepts.
     */
    private static final ICollectionWrapper<Integer, String> operatorSymbols = new Dictionary2<Integer, String>();

    static {
        operatorSymbols.addItem(0, "=");
        operatorSymbols.addItem(1, "<>");
        operatorSymbols.addItem(2, "<");
        operatorSymbols.addItem(3, "<=");
        operatorSymbols.addItem(4, ">");
        operatorSymbols.addItem(5, ">=");
    }

    private final int operator;
    private final StyleResolver2 left;
    private final StyleResolver2 right;

    public final int getOperator() {
        return operator;
    }

    public final StyleResolver2 getLeft() {
        return left;
    }

    public final StyleResolver2 getRight() {
        return right;
    }

    public ComparisonExpression(int operator, StyleResolver2 left, StyleResolver2 right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    @Override
    public final FormulaValue toStyle(ContextHolder context) {
        FormulaValue leftValue = getLeft().toStyle(context).copy();
        FormulaValue rightValue = getRight().toStyle(context).copy();
        FormulaValue comparison = new OperatorEvaluator(context).evaluate(leftValue.copy(), rightValue.copy()).copy();
        // Only a result of value type 1 is converted to a number below; any other type throws,
        // quoting both operand values.
        if (comparison.getValueType() != 1) {
            throw new ImageFormatException(StringUtil.format(
                    "A comparison operation is failed for operands: '{0}', '{1}'.",
                    new Object[]{leftValue.getValue().toString(), rightValue.getValue().toString()}));
        }
        // sign of the comparison result: negative, zero or positive
        double doubleValue = TypeUtil.convert(comparison.getValue(), double.class);
        boolean result;
        // The value is treated as a sign, so "< 1" acts as "<= 0" and "> -1" acts as ">= 0": for
        // -1, code 3 is true and code 5 false; for 0, both are true.
        switch (getOperator()) {
            case 0:
                result = doubleValue == 0;
                break;
            case 1:
                result = doubleValue != 0;
                break;
            case 2:
                result = doubleValue < 0;
                break;
            case 3:
                result = doubleValue < 1;
                break;
            case 4:
                result = doubleValue > 0;
                break;
            case 5:
                result = doubleValue > -1;
                break;
            // Codes outside 0 to 5 fail here with the operator's ComparisonOperator name.
            default: {
                throw new ProcessingException(StringUtil.format("Unknown comparison operator '{0}' is encountered.",
                        EnumConverter.getName(ComparisonOperator.class, getOperator())));
            }
        }

        return new FormulaValue(result);
    }

    @Override
    public final String toText(CellAddress address) {
        // Operator 3 yields "left <= right", with each side rendered by its own toText for the
        // address.
        return StringUtil.format("{0} {1} {2}", getLeft().toText(address), operatorSymbols.get_Item(getOperator()),
                getRight().toText(address));
    }

    @Override
    public String toString() {
        return StringUtil.format("{0} {1} {2}", getLeft(), operatorSymbols.get_Item(getOperator()), getRight());
    }
}
