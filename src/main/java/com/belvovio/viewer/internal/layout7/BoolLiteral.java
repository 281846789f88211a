/*
 * A formula node that holds a fixed boolean: matches returns it whatever the context, it prints as
 * true or false, and it never needs parentheses.
 */
package com.belvovio.viewer.internal.layout7;

final class BoolLiteral extends FormulaNode {
    private boolean value;

    BoolLiteral(boolean value) {
        this.value = value;
    }

    @Override
    final boolean matches(Context context) {
        return this.value;
    }

    @Override
    public final String toString() {
        if (this.value) {
            return "true";
        }
        return "false";
    }

    @Override
    protected final boolean needsParentheses() {
        return false;
    }
}
