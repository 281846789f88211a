/*
 * Value record that adds a line width int, stored as given with no range check.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class LineWidthRecord extends AbstractValueRecord
{
	private int lineWidth;

	public LineWidthRecord(RecordHeader header)
	{
		super(header);
	}

	public final int getLineWidth()
	{
		return this.lineWidth;
	}
	public final void setLineWidth(int value)
	{
		this.lineWidth = value;
	}
}
