/*
 * Adds up the squares of the values passed in and reports the total through getPrototype; overflow
 * and index entries yield ResultCodes.INVALID.
 */
package com.belvovio.viewer.internal.shapes;

class SquaredSumCollector extends AbstractWidthResolver
{
	private double sumOfSquares = 0;

	public SquaredSumCollector()
	{
		super(false, false, false);
	}

	@Override
	public Expression getPrototype()
	{
		return new NumberValue(sumOfSquares);
	}

	@Override
	protected boolean isFitted() {
		return true;
	}

	@Override
	protected Expression fitOverflow() {
		return ResultCodes.INVALID;
	}

	@Override
	protected Expression fitByIndex(int index)
	{
		return ResultCodes.INVALID;
	}

	@Override
	protected Expression fitWidth(double w, boolean hasAlignX) {
		sumOfSquares += w * w;
		return null;
	}

	@Override
	protected Expression fitWidthByIndex(double w, int times) {
		// A repeated value counts times over: w = 3 with times = 4 adds 36.
		sumOfSquares += w * w * times;
		return null;
	}

}
