/*
 * A formula function that evaluates its single argument, parses its text as a double and formats
 * that number back to text with the default culture. Any runtime failure in evaluating, parsing or
 * formatting is rethrown as a FormulaException carrying the function's name.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;

class ParseValueFunction extends ValueToken {
	public ParseValueFunction() {
		super(StringDecoder.decode(new byte[] {}));
	}

	@Override
	public FormulaValue copyValue() {
		return new ParseValueFunction();
	}

	@Override
	public Object resolveValue(Object state) {
		try {
			return DoubleUtils.formatWithProvider(DoubleUtils.parse(new FormulaEvaluator(getChildren().getItem(0).getExpression())
					.evaluate(state).toString()), CultureData.getDefault());
		} catch (RuntimeException ex) {
			throw new FormulaException(getName());
		}
	}

	@Override
	protected int count() {
		return 1;
	}
}
