/*
 * Represents a formula node that combines three operands with one function. The operand strings
 * are kept as text and resolved through the length parser on every call to measure. Changes made
 * through the setters therefore take effect at the next measurement.
 */
package com.belvovio.viewer.internal.layout7;

class TernaryFormula extends CloneableNode {
    TernaryFormula(String[] formulaParts, TripleDoubleFunction func) {
        // Index 0 is not stored. For example, parts {"x", "a", "b", "c"} give operands "a", "b"
        // and "c"; any parts after index 3 are ignored.
        if (formulaParts.length < 4)
            throw new IllegalArgumentException(
                    "Wrong number of formula parts.\r\nParameter name: formulaParts");

        this.leftOperand = formulaParts[1];
        this.middleOperand = formulaParts[2];
        this.rightOperand = formulaParts[3];
        this.function = func;
    }

    TernaryFormula(String[] formulaParts, TripleDoubleFunction func, String name) {
        this(formulaParts, func);
        setName(name);
    }

    @Override
    public final double measure(LengthParser lengthParser) {
        // All three operands are resolved in order, left to right, before the function is applied.
        double left = NodeHelper.resolve(this.leftOperand,
                lengthParser);
        double middle = NodeHelper.resolve(this.middleOperand,
                lengthParser);
        double right = NodeHelper.resolve(this.rightOperand,
                lengthParser);
        return function.apply(left, middle, right);
    }

    final String getLeft() {
        return leftOperand;
    }

    final void setLeft(String value) {
        this.leftOperand = value;
    }

    final String getMiddle() {
        return middleOperand;
    }

    final void setMiddle(String value) {
        this.middleOperand = value;
    }

    final String getRight() {
        return rightOperand;
    }

    final void setRight(String value) {
        this.rightOperand = value;
    }

    private String leftOperand;
    private String middleOperand;
    private String rightOperand;
    private TripleDoubleFunction function;

}
