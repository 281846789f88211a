/*
 * Record that reads its status as bit 0 plus a seven-bit field.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class FlagRecord extends GraphicsState
{
	public FlagRecord(RecordHeader header)
	{
		super(header);
	}

	public final byte getFlagBits()
	{
		// Status 0x0007 masks to 6, then shifts to 3.
		return (byte)((super.getStatus() & 254) >> 1);
	}

	public final boolean isFlag0Set()
        {
            return this.hasFlag(0);
        }
}
