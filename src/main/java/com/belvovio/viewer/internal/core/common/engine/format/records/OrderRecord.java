/*
 * Value record adding one int position, stored as given without checks.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class OrderRecord extends AbstractValueRecord
{
	private int position;

	public OrderRecord(RecordHeader header)
	{
		super(header);
	}

	public final int getPosition()
	{
		return this.position;
	}
	public final void setPosition(int value)
	{
		this.position = value;
	}
}
