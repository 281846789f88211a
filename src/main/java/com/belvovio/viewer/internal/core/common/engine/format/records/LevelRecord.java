/*
 * Record that derives a level byte by passing the status low byte with 6 to
 * TypeHelper.convertToByte; status 0x01C5 supplies 0xC5.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.core.common.engine.format.helpers.TypeHelper;

public class LevelRecord extends GraphicsState
{
	public LevelRecord(RecordHeader header)
	{
		super(header);
	}

	public final byte getLevelByte()
	{
		return TypeHelper.convertToByte(Byte.valueOf(super.getStatusLowByte()), 6);
	}
}
