/*
 * A formula token with one operand that evaluates its first child's value against the input and
 * truncates a numeric result.
 */
package com.belvovio.viewer.internal.layout6;

class CeilFloorOperator extends ValueToken {
	public CeilFloorOperator() {
		super(StringDecoder.decode(new byte[] {}));
	}

	@Override
	public FormulaValue copyValue() {
		// A new instance is built through the constructor rather than from this one's children.
		return new CeilFloorOperator();
	}

	@Override
	public Object resolveValue(final Object input) {
		FormulaEvaluator evaluator = new FormulaEvaluator(this.getChildren().get(0).getValue());
		Object result = evaluator.evaluate(input);
		// Only Double results are truncated, so -2.7 gives -2 and 2.7 gives 2; any other result is
		// returned unchanged.
		if (result instanceof Double) {
			Double number = (Double) result;
			// rounds toward zero
			return number.doubleValue() < 0.0D
					? com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper
							.ceiling(number.doubleValue())
					: com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper
							.floor(number.doubleValue());
		}
		return result;
	}

	@Override
	protected int count() {
		// One operand, which resolveValue reads as child 0.
		return 1;
	}
}
