/*
 * Value record adding an int count, stored as given without range checks.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class WeightRecord extends AbstractValueRecord
{
	private int count;

	public WeightRecord(RecordHeader header)
	{
		super(header);
	}

	public final int getCount()
	{
		return this.count;
	}
	public final void setCount(int value)
        {
            this.count = value;
        }
}
