/*
 * Flagged record that passes the header flags' low byte and 6 to TypeHelper.shiftToByte.
 */
package com.belvovio.viewer.internal.drawing.records;

public class OpacityRecord extends AbstractFlaggedRecord
{
	public OpacityRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final byte getShiftedLowValue()
	{
		return com.belvovio.viewer.internal.ifc.types.TypeHelper.shiftToByte(getFlagsLow(), 6);
	}

}
