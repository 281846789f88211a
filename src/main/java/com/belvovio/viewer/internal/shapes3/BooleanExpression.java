/*
 * Wraps one immutable boolean as a style resolver. Resolving it yields a FormulaValue holding that
 * boolean, and both text forms print it as TRUE or FALSE.
 */
package com.belvovio.viewer.internal.shapes3;

class BooleanExpression implements StyleResolver2 {
    private final boolean value;

    public final boolean getValue() {
        return value;
    }

    public BooleanExpression(boolean value) {
        this.value = value;
    }

    @Override
    public final FormulaValue toStyle(ContextHolder renderer) {
        return new FormulaValue(getValue());
    }

    /**
     * The address is ignored, so every cell gets the same text.
     */
    @Override
    public final String toText(CellAddress word) {
        return this.toString();
    }

    @Override
    public String toString() {
        return getValue() ? "TRUE" : "FALSE";
    }

}
