/*
 * Clipping record whose packed value comes from passing getHighNibble and 6 to
 * TypeHelper.shiftToByte.
 */
package com.belvovio.viewer.internal.drawing.records;

public class ValueRecord extends ClippingRecord
{
	public ValueRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final byte getPackedValue()
	{
		return com.belvovio.viewer.internal.ifc.types.TypeHelper.shiftToByte(getHighNibble(), 6);
	}

}
