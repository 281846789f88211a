/*
 * Multiplies numeric operands for a formula evaluator. contains receives the first operand and
 * starts the product, overlaps multiplies in each further operand, and getStart or getEnd read the
 * result. An error operand stops evaluation with true: index records whether it was the first (0)
 * or a later (1) operand, and cachedBounds keeps the error. A non-number operand, or an empty
 * first one, disables the product so the result becomes ZERO.
 */
package com.belvovio.viewer.internal.shapes;

class NumericProductExpression extends AbstractRecord implements ClipRegion {
	public NumericProductExpression(FormulaEvaluator owner) {
		super(owner);
	}

	/**
	 * A null owner keeps this instance's current evaluator.
	 */
	@Override
	public LayoutNode2 withStyle(FormulaEvaluator owner) {
		return new NumericProductExpression(owner == null ? this.owner : owner);
	}

	@Override
	public boolean contains(Expression value) {
		Expression node = value.evaluate(owner);
		if (node.isError()) {
			index = 0;
			cachedBounds = node;
			return true;
		}
		// For example, operands 2, 3 and 4 give value 2, then 6, then 24.
		if (node.isNumber()) {
			if (((NumberValue) node).isEmpty()) {
				enabled = false;
			} else {
				enabled = true;
				this.value = ((NumberValue) node).getValue();
			}
		} else {
			enabled = false;
		}
		return false;
	}

	@Override
	public boolean overlaps(Expression right) {
		Expression node = right.evaluate(owner);
		if (node.isError()) {
			index = 1;
			cachedBounds = node;
			return true;
		}
		// Once disabled, later numbers are ignored, but errors are still reported.
		if (enabled) {
			if (node.isNumber()) {
				this.value *= ((NumberValue) node).getValue();
			} else {
				enabled = false;
			}
		}
		return false;
	}

	@Override
	public Expression getStart() {
		if (enabled) {
			return new NumberValue(value);
		}
		return NumberValue.ZERO;
	}

	@Override
	public Expression getEnd(boolean b) {
		if (enabled) {
			return new NumberValue(value);
		}
		return NumberValue.ZERO;
	}
}
