/*
 * A logical OR of two formula nodes.
 */
package com.belvovio.viewer.internal.layout7;

final class OrPredicate extends FormulaNode {
  private FormulaNode left;

  private FormulaNode right;

  OrPredicate(FormulaNode left, FormulaNode right) {
    this.left = left;
    this.right = right;
  }

  @Override
  final boolean matches(Context context) {
    // The right operand is evaluated only when the left does not match.
    if (!this.left.matches(context) && !this.right.matches(context))
      return false;
    return true;
  }

  @Override
  public final String toString() {
    return this.left.toDisplayString() + " | " + this.right.toDisplayString();
  }
}
