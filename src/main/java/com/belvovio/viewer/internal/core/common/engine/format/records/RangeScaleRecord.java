/*
 * Holds a float scale, start and end indices, a step and a source array, with hasScale reporting
 * hasFlag(14). No setter checks the indices or the step against each other or against the source,
 * and getScale returns the stored value whether or not hasScale is true.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.array.SystemArray;

public class RangeScaleRecord extends BaseRecord
{
	public RangeScaleRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private float scale;
	private int startIndex;
	private int endIndex;
	private int step;
	private SystemArray source;

	public final boolean hasScale()
	{
		return hasFlag(14);
	}

	public final float getScale()
	{
		return scale;
	}
	public final void setScale(float value)
	{
		scale = value;
	}

	public final int getStartIndex()
	{
		return startIndex;
	}
	public final void setStartIndex(int value)
	{
		startIndex = value;
	}

	public final int getEndIndex()
	{
		return endIndex;
	}
	public final void setEndIndex(int value)
	{
		endIndex = value;
	}

	public final int getStep()
	{
		return step;
	}
	public final void setStep(int value)
	{
		step = value;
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
