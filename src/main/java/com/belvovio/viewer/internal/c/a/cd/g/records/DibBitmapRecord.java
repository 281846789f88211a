package com.belvovio.viewer.internal.c.a.cd.g.records;

/** 
 Represents a bitmap record.

*/
public final class DibBitmapRecord extends AbstractImageRecord
{
	/** 
	 Gets the type of the record.

	*/
	@Override
	public int getType()
	{
		// Only the type differs from BitmapRecord; the rest is inherited.
		return 93;
	}
}
