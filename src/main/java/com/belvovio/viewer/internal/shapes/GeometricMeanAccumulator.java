/*
 * Accumulates a geometric mean of positive values: each accepted value multiplies a running
 * product and raises a count, and getPrototype returns the count-th root of the product, or NUM
 * when nothing was accepted.
 */
package com.belvovio.viewer.internal.shapes;

class GeometricMeanAccumulator extends AbstractWidthResolver {
	private int count = 0;
	private double product = 1;

	public GeometricMeanAccumulator() {
		super(false, false, false);
	}

	@Override
	public Expression getPrototype() {
		if (count < 1) {
			return ErrorValue.NUM;
		}
		return new NumberValue(Math.pow(product, 1d / count));
	}

	@Override
	protected boolean isFitted() {
		return false;
	}

	@Override
	protected Expression fitOverflow() {
		return ErrorValue.NUM;
	}

	@Override
	protected Expression fitByIndex(int leftBound) {
		return ErrorValue.NUM;
	}

	@Override
	protected Expression fitWidth(double value, boolean wasFitted) {
		if (value <= 0)
			return ErrorValue.NUM;

		this.count++;
		product *= value;
		return null;
	}

	@Override
	protected Expression fitWidthByIndex(double value, int revolution) {
		if (value <= 0)
			return ErrorValue.NUM;

		count += revolution;
		if (revolution > 1) {
			// Folds the repeats into one power, so value 2 with revolution 3 multiplies the
			// product by 8 and adds 3 to the count.
			product *= Math.pow(value, revolution);
		} else
			product *= value;
		return null;
	}
}
