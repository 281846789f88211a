/*
 * Clipping record whose packed value is TypeHelper.shiftToByte applied to getHighNibble with the
 * argument 6.
 */
package com.belvovio.viewer.internal.drawing.records;

public class MaskRecord extends ClippingRecord
{
	public MaskRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final byte getPackedValue()
	{
		return com.belvovio.viewer.internal.ifc.types.TypeHelper.shiftToByte(getHighNibble(), 6);
	}

}
