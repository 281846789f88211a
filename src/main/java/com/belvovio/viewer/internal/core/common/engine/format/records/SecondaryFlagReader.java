/*
 * Reads one byte from the raw flags inherited from GraphicsState by converting them with
 * TypeHelper.unboxByte and the argument 6.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.vendor.lib.drawing.api.util.TypeHelper;

public class SecondaryFlagReader extends GraphicsState
{
	public SecondaryFlagReader(RecordHeader recordHeader)
	{
		super(recordHeader);
	}

	public final byte getFlagBit()
	{
		return TypeHelper.unboxByte(getRawFlags(), 6);
	}
}
