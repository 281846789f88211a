/*
 * A formula function with one argument. It returns the square root of a Double result and passes
 * any other value through unchanged.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

class RoundFunction2 extends ValueToken {
	public RoundFunction2() {
		super(StringDecoder.decode(new byte[] {}));
	}

	@Override
	public FormulaValue copyValue() {
		return new RoundFunction2();
	}

	@Override
	public Object resolveValue(Object state) {
		Object result = new FormulaEvaluator(getChildren().getItem(0).getExpression()).evaluate(state);
		// Non-Double results, such as text, are returned as evaluated.
		return result instanceof Double ? Double.valueOf(MathHelper.sqrt(((Double) result).doubleValue())) : result;
	}

	@Override
	protected int count() {
		return 1;
	}
}
