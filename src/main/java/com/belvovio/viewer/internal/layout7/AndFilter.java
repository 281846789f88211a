/*
 * Combines two formula nodes so a context matches only when both do; the second is not evaluated
 * once the first fails, and display joins both with " & ".
 */
package com.belvovio.viewer.internal.layout7;

final class AndFilter extends FormulaNode {
    private FormulaNode first;
    private FormulaNode second;

    AndFilter(final FormulaNode first, final FormulaNode second) {
        this.first = first;
        this.second = second;
    }

    @Override
    final boolean matches(final Context context) {
        return this.first.matches(context) && this.second.matches(context);
    }

    @Override
    public final String toString() {
        return this.first.toDisplayString() + " & " + this.second.toDisplayString();
    }
}
