/*
 * Sets isWideCoords to true for the PolyDrawRecordBase record of type 0x61.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

public final class PolyTextOutWRecord extends PolyDrawRecordBase
{
	@Override
	protected boolean isWideCoords()
	{
		return true;
	}

	public int getType()
	{
		return 0x61;
	}
}
