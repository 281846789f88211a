/*
 * A formula function that evaluates two arguments as strings, compares them and returns 1, -1 or 0
 * by the sign of the result. An optional third argument picks the comparison mode. Any runtime
 * failure while evaluating or comparing is rethrown as a FormulaException carrying the function's
 * name.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.lang.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class CompareFunction extends ValueToken {
	public CompareFunction() {
		super(StringDecoder.decode(new byte[] {}));
	}

	@Override
	public FormulaValue copyValue() {
		return new CompareFunction();
	}

	@Override
	public Object resolveValue(Object state) {
		double diff = 0.0;
		try {
			String left = new FormulaEvaluator(getChildren().getItem(0).getExpression()).evaluate(state).toString();
			String right = new FormulaEvaluator(getChildren().getItem(1).getExpression()).evaluate(state).toString();
			if (getChildren().size() > 2) {
				Double scale = ValueConverter.toDouble(new FormulaEvaluator(getChildren().getItem(2).getExpression()).evaluate(state));
				// When the third argument gives no double, diff stays 0 and the result is 0.
				// Otherwise values outside 0..145 are rejected, a positive value selects mode 1
				// and zero selects mode 4.
				if (scale != null) {
					int digits = TypeHelper.toInt(scale, 14);
					if (digits < 0 || digits > 145) {
						throw new FormulaException(getName());
					}
					diff =  StringHelper.compareStringsComparison(left, right, (short) (digits > 0 ? 1
							: 4));
				}
			} else {
				// With two arguments, mode 0 is used.
				diff = StringHelper.compareStringsComparison(left, right, (short) 0);
			}
		} catch (RuntimeException ex) {
			throw new FormulaException(getName());
		}
		// Only the sign is kept: a diff of 7 returns 1.
		if (diff > 0.0) {
			return Integer.valueOf(1);
		}
		if (diff < 0.0) {
			return Integer.valueOf(-1);
		}
		return Integer.valueOf(0);
	}

	@Override
	protected int count() {
		return 3;
	}

	@Override
	public int minCount() {
		return 2;
	}
}
