/*
 * Sets isWideCoords to true for the text-output record of type 0x54.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

public final class ExtTextOutWRecord extends ExtTextOutRecordBase
{
	@Override
	protected boolean isWideCoords()
	{
		return true;
	}

	public int getType()
	{
		return 0x54;
	}
}
