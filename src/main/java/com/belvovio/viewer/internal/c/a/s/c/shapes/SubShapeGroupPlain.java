/*
 * Record type 0x60, which parses its sub-records in the non-compact layout.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

public final class SubShapeGroupPlain extends SubShapeGroupBase
{
	@Override
	protected boolean isCompact()
	{
		return false;
	}
	
	@Override
	public int getType()
	{
		return 0x60;
	}
}
