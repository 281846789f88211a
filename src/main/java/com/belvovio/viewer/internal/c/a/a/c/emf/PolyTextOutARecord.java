/*
 * Sets isWideCoords to false for the PolyDrawRecordBase record of type 0x60.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

public final class PolyTextOutARecord extends PolyDrawRecordBase
{
	@Override
	protected boolean isWideCoords()
	{
		return false;
	}

	public int getType()
	{
		return 0x60;
	}
}
