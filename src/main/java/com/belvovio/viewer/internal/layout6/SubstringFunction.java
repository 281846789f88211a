/*
 * A formula function with two child expressions, a value and a length, that returns the first
 * length characters of the value's text. Both children are evaluated against the same input. A
 * null first result, or a length that is not a non-negative Double, throws FormulaException.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.arrays.StringHelper;

class SubstringFunction extends ValueToken {

	public SubstringFunction() {
		super(StringDecoder.decode(new byte[] {}));
	}

	@Override
	public FormulaValue copyValue() {
		return new SubstringFunction();
	}

	@Override
	public Object resolveValue(Object value) {
		Object start = new FormulaEvaluator(getChildren().get(0).getValue()).evaluate(value);
		if (start == null) {
			throw new FormulaException(StringDecoder.decode(new byte[] {}));
		}
		Object length = new FormulaEvaluator(getChildren().get(1).getValue()).evaluate(value);
		if ((length instanceof Double) && ((Double) length).doubleValue() >= 0) {
			String s = start.toString();
			// The length is capped at the string length and truncated, e.g. "abcdef" with 2.7
			// gives "ab", and with 10 gives the whole string.
			return StringHelper.substring(s, 0, (int) MathHelper.min(s.length(), ((Double) length).doubleValue()));
		}
		throw new FormulaException(StringDecoder.decode(new byte[] {}));
	}

	@Override
	protected int count() {
		return 2;
	}
}
