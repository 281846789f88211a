/*
 * Exposes the low byte of the inherited status as a byte flags value, converted through
 * TypeHelper.castToByte.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.graphics.drawing.metafile.core.types.TypeHelper;

public class FlagsRecord extends GraphicsState
{
	public FlagsRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	public final byte getFlags()
	{
		return TypeHelper.castToByte((getStatusLowByte()), 6);
	}
}
