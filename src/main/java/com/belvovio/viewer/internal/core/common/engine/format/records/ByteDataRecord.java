/*
 * Wraps a record header with a byte payload and limits its status to zero.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.graphics.drawing.metafile.system.exceptions.ArgumentOutOfRangeException2;

public class ByteDataRecord extends RecordHeader
{
	public ByteDataRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private byte[] data;

	public final void setData(byte[] value)
	{
		data = value;
	}

	@Override
	public short getStatus()
	{
		return super.getStatus();
	}
	@Override
	public void setStatus(short value)
	{
		// A nonzero status is rejected before it reaches the base class, so any status set through
		// this method is zero.
		if (value != 0)
		{
			throw new ArgumentOutOfRangeException2("value");
		}

		super.setStatus(value);
	}
}
