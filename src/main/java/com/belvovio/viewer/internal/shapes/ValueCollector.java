package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.spreadsheet.model.shared.util.ItemCollection3;

/** Collects passed values to a double[]. */
class ValueCollector extends AbstractWidthResolver
{
	/**
	 * Only the first count entries are valid. The array may be longer.
	 */
	protected double[] values;
	protected int count = 0;

	/** Create a collector.
	@param initialCapacity Initial number of values to store.
	 */
	public ValueCollector(int initialCapacity, boolean trackRanges, boolean discreteRange, boolean acceptSpecials)
	{
		super(trackRanges, discreteRange, acceptSpecials);
		values = new double[initialCapacity];
	}

	/**
	 * Returns the internal array of collected values; it may be longer than the number of values.
	 */
	double[] getValues()
	{
		return values;
	}
	
	/**
	 * Number of collected values.
	 */
	int getCount()
	{
		return count;
	}

	@Override
	public Expression getPrototype()
	{
		return null;
	}

	@Override
	protected boolean isFitted() {
		return false;
	}

	@Override
	protected Expression fitOverflow() {
		// An overflow entry is recorded as a single 0.
		return fitWidth(0, false);
	}

	@Override
	protected Expression fitByIndex(int index)
	{
		// An indexed entry is recorded as index zeros.
		return fitWidthByIndex(0, index);
	}

	@Override
	protected Expression fitWidth(double w, boolean hasAlignX)
	{
		if (count == values.length)
		{
            // Grows by half the count, at least 32. For example, 100 becomes 150, and an initial
            // capacity of 0 becomes 32.
            int newCapacity = count + Math.max(32, count >> 1);
			double[] newValues = new double[newCapacity];
			System.arraycopy(values, 0, newValues, 0, count);
			values = newValues;
		}
		values[count] = w;
		++count;
		return null;
	}

	@Override
	protected Expression fitWidthByIndex(double w, int times)
	{
		if (count + Math.max(times, 1) > values.length)
		{
			// Grows to at least count + times, so a large repeat fits in one resize.
			int newCapacity = count + Math.max(times, Math.max(32, count >> 1));
			double[] newValues = new double[newCapacity];
			System.arraycopy(values, 0, newValues, 0, count);
			values = newValues;
		}
		// A times of 1 or less still stores exactly one value.
		if (times > 1)
		{
			ItemCollection3.fill(values, count, count + times, w);
			count += times;
		}
		else
		{
			values[count] = w;
			++count;
		}
		return null;
	}
}
