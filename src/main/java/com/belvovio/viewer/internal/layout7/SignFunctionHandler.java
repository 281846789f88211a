/*
 * Takes exactly one argument and returns Math.signum of its value through NumericValue3.create.
 * The percent flag is cleared, so a percentage input yields a plain sign value.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Built-in SIGN function returning -1, 0, or 1.
 */
final class SignFunctionHandler extends Function {
	@Override
	protected final LayoutResult aggregate(Arguments input) {
		NumericValue3 numericValue3 = NumericValue3.create(input.getArgument(0), Math.signum(input.getArgument(0).getValue()));

		numericValue3.setPercent(false);
		return numericValue3;
	}

	@Override
	protected final int minCount() {
		return 1;
	}

	@Override
	protected final int maxCount() {
		return 1;
	}

	@Override
	protected final boolean acceptsType(int type) {
		return false;
	}
}
