/*
 * Carries a single integer value on top of the record header, set and read without validation.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class IntValueRecord extends AbstractValueRecord
{
	public IntValueRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private int value;

	public final int getValue()
	{
		return value;
	}
	public final void setValue(int value)
	{
		this.value = value;
	}
}
