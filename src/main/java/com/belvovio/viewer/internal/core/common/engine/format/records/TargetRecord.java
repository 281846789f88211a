/*
 * Holds a count and a target array, with hasTarget and hasAlternate reporting hasFlag(14) and
 * hasFlag(11). The count is stored separately and is not checked against the array.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.array.SystemArray;

public class TargetRecord extends BaseRecord
{
	public TargetRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private int count;
	private SystemArray target;

	public final boolean hasTarget()
	{
		return hasFlag(14);
	}

	public final boolean hasAlternate()
	{
		return hasFlag(11);
	}

	public final int getCount()
	{
		return count;
	}
	public final void setCount(int value)
	{
		count = value;
	}

	public final SystemArray getTarget()
	{
		return target;
	}
	public final void setTarget(SystemArray value)
	{
		target = value;
	}
}
