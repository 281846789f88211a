/*
 * Formula token of type 26 holding a fixed double; resolve returns it, and copyValue duplicates
 * both its text and its value.
 */
package com.belvovio.viewer.internal.layout6;

class ConstantToken extends FormulaValue {
    private final double constant;

    public ConstantToken(String text, double value) {
        super(26, text);
        constant = value;
    }

    @Override
    public FormulaValue copyValue() {
        return new ConstantToken(getText(), constant);
    }

    @Override
    public Object resolve() {
        return constant;
    }
}
