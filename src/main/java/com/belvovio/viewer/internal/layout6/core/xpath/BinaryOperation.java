/*
 * Applies one of five arithmetic operators to two sub-expressions, evaluating both against the
 * same frame and converting each result to double. Operands not already typed as numbers are
 * wrapped at construction in a MathFunction with code 9, which converts values to numbers, and
 * copies deep-copy both operands.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

import com.belvovio.viewer.internal.core.ported.system.lib.functions.Context;
import com.belvovio.viewer.internal.layout6.core.navigation.Frame;
import com.belvovio.viewer.internal.layout6.core.xml.ValueConverter;

public final class BinaryOperation extends CompositeMode {
    private int operator;
    private Expression left, right;


    public BinaryOperation(int operator, Expression left, Expression right) {
        // operands that do not yield numbers are wrapped into a number conversion
        if (left.getValueType() != 0) {
            left = new MathFunction(9, left);
        }

        if (right.getValueType() != 0) {
            right = new MathFunction(9, right);
        }

        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    /**
     * Used by copy so the new node owns separate copies of both operands and can be evaluated
     * independently.
     */
    private BinaryOperation(BinaryOperation other) {
        super(other);
        operator = other.operator;
        left = copyOf(other.left);
        right = copyOf(other.right);
    }

    @Override
    public void setContext(Context context) {
        left.setContext(context);
        right.setContext(context);
    }

    @Override
    public Object evaluate(Frame input) {
        return apply(operator, ValueConverter.toDouble(left.evaluate(input)), ValueConverter.toDouble(right.evaluate(input)));
    }

    /**
     * Codes 9 to 13 map to +, -, *, / and % under IEEE double rules, so 1/0 gives Infinity, 0/0
     * gives NaN and 7 % -2 gives 1.0; any other code yields 0.0.
     */
    private static double apply(int operator, double arg1, double arg2) {
        switch (operator) {
            case 9:
                return arg1 + arg2;
            case 10:
                return arg1 - arg2;
            case 11:
                return arg1 * arg2;
            case 12:
                return arg1 / arg2;
            case 13:
                return arg1 % arg2;
            default:
                return 0d;
        }
    }

    @Override
    public int getValueType() {
        return 0;
    }

    @Override
    public Frame copy() {
        return new BinaryOperation(this);
    }

    @Override
    public Object duplicate() {
        return copy();
    }
}
