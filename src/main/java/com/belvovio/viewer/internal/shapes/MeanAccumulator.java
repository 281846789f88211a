/*
 * Keeps a running arithmetic mean and the number of entries behind it. Overflow and index-only
 * fits count as entries of value zero, and weighted fits merge a value in proportion to its
 * weight. getPrototype reports DIV0 until at least one entry has been counted.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Keeps a running mean of the fitted values.
 */
class MeanAccumulator extends AbstractWidthResolver
{
	private int count;
	private double mean;

	public MeanAccumulator(boolean byRef, boolean treatOverflow)
	{
		super(byRef, false, treatOverflow);

		this.count = 0;
		this.mean = 0;
	}

	@Override
	public Expression getPrototype()
	{
		if (this.count < 1)
		{
			return ErrorCodes.DIV0;
		}

		return new NumberValue(this.mean);
	}

	@Override
	protected boolean isFitted()
	{
		return false;
	}

	@Override
	protected Expression fitOverflow()
	{
		if (this.count > 0 && this.mean != 0)
		{
			// Adding a zero entry: mean 6 over 2 becomes 6*2/3 = 4.
			this.mean *= (double)this.count / (this.count + 1);
		}

		this.count += 1;
		return null;
	}

	@Override
	protected Expression fitByIndex(int steps)
	{
		if (this.count > 0 && this.mean != 0)
		{
			this.mean *= (double)this.count / (this.count + steps);
		}

		this.count += steps;
		return null;
	}

	@Override
	protected Expression fitWidth(double value, boolean isText)
	{
		this.count += 1;
		// Incremental update: mean 4 over 2, then value 10 gives 4 + 6/3 = 6.
		this.mean = this.mean + (value - this.mean) / this.count;
		return null;
	}

	@Override
	protected Expression fitWidthByIndex(double value, int weight)
	{
		// Weighted merge: mean 6 over 3 plus value 2 with weight 1 gives 6*3/4 + 2*1/4 = 5.
		this.mean = this.mean * ((double)this.count / (this.count + weight)) + value * ((double)weight / (this.count + weight));
		this.count += weight;
		return null;
	}
}
