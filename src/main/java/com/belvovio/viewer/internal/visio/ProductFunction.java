/*
 * Binary formula node that multiplies its left and right operands' values, evaluating the left
 * side first, and shows as the symbol *.
 */
package com.belvovio.viewer.internal.visio;

class ProductFunction extends BinaryNode {
    public ProductFunction(Operand leftOperand, Operand rightOperand) {
        super(leftOperand, rightOperand);
    }

    @Override
    public double evaluate(EvalContext context, Environment2 env) {
        return left.evaluate(context, env) * right.evaluate(context, env);
    }

    @Override
    public String symbol() {
        return "*";
    }
}
