/*
 * Clipping record pairing a packed value, built by TypeHelper.shiftToByte from getHighNibble and
 * 6, with a Cursor path created once per record and never reassigned.
 */
package com.belvovio.viewer.internal.drawing.records;

public class PathRecord extends ClippingRecord
{
	public PathRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final byte getPackedValue()
	{
		return com.belvovio.viewer.internal.ifc.types.TypeHelper.shiftToByte(getHighNibble(), 6);
	}

	private com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor path = new com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor();

	public final com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor getPath()
	{
		return this.path;
	}

	/**
	 * The argument's copyTo is called with this record's own path instance as its parameter.
	 */
	public final void copyPathTo(com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor destination)
	{
		destination.copyTo(this.path);
	}

}
