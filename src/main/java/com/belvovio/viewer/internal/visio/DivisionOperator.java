/*
 * Binary expression node that divides its left operand's value by its right operand's value and
 * prints as "/".
 */
package com.belvovio.viewer.internal.visio;

class DivisionOperator extends BinaryNode {
    public DivisionOperator(ExpressionNode first, ExpressionNode second) {
        super(first, second);
    }

    @Override
    public double evaluate(EvalContext context, Environment2 env) {
        // The left side is evaluated before the right. This is double division, so a zero divisor
        // gives Infinity or NaN instead of throwing.
        return left.evaluate(context, env) / right.evaluate(context, env);
    }

    @Override
    public String getSymbol() {
        return "/";
    }
}
