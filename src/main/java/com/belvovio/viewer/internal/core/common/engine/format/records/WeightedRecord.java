/*
 * Holds a float weight, a count and a source array, with hasExtended and hasSmall reporting
 * hasFlag(14) and hasFlag(11). Both flags are queried on each call, and the stored values are not
 * checked against them.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.array.SystemArray;

public class WeightedRecord extends BaseRecord
{
	public WeightedRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private float weight;
	private int count;
	private SystemArray source;

	public final boolean hasExtended()
	{
		return hasFlag(14);
	}

	public final boolean hasSmall()
	{
		return hasFlag(11);
	}

	public final float getWeight()
	{
		return weight;
	}
	public final void setWeight(float value)
	{
		weight = value;
	}

	public final int getCount()
	{
		return count;
	}
	public final void setCount(int value)
	{
		count = value;
	}

	public final SystemArray getSource()
	{
		return source;
	}
	public final void setSource(SystemArray value)
	{
		source = value;
	}
}
