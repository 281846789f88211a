/*
 * Exposes one byte of a record's graphics state by passing the inherited raw flags to
 * TypeHelper.unboxByte with argument 6.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.vendor.lib.drawing.api.util.TypeHelper;

public class PrimaryFlagReader extends GraphicsState
{
	public PrimaryFlagReader(RecordHeader recordHeader)
	{
		super(recordHeader);
	}

	public final byte getFlagBit()
	{
		return TypeHelper.unboxByte(getRawFlags(), 6);
	}
}
