/*
 * Formula condition that negates a wrapped condition. It matches exactly when the inner condition
 * does not, and prints as "!" followed by the inner display string.
 */
package com.belvovio.viewer.internal.layout7;

final class NotCondition extends FormulaNode {
    private FormulaNode inner;

    NotCondition(FormulaNode inner) {
        this.inner = inner;
    }

    @Override
    final boolean matches(Context context) {
        if (!this.inner.matches(context)) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("!")
                .append(this.inner.toDisplayString()).toString();
    }
}
