/*
 * Carries a fixed message. It throws that message as a FormulaException when a value is requested,
 * and returns it unchanged as its text whatever the cell reference.
 */
package com.belvovio.viewer.internal.shapes3;

class UnsupportedElement implements StyleResolver2 {
    private final String message;

    public final String getMessage() {
        return this.message;
    }

    public UnsupportedElement(String message) {
        this.message = message;
    }

    @Override
    public final FormulaValue toStyle(ContextHolder context) {
        throw new FormulaException(getMessage());
    }

    @Override
    public final String toText(CellAddress cellRef) {
        return toString();
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
