/*
 * Property record whose header flags must be zero when changed through setFlags; getFlags just
 * defers to RecordBase.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class ReservedRecord extends PropertyRecord
{
	public ReservedRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	@Override
	public short getFlags()
	{
		return super.getFlags();
	}

	@Override
	public void setFlags(short value)
	{
		// Nonzero throws ArgumentOutOfRangeException2 before the field changes; the copy
		// constructor does not go through this check.
		if (value != 0)
		{
			throw new ArgumentOutOfRangeException2("value");
		}

		super.setFlags(value);
	}

}
