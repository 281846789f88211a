/*
 * Selects the compact sub-record layout for SingleSubShapeBase by returning true.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

public final class ShapeRecordCompact extends SingleSubShapeBase
{
    @Override
    protected boolean isCompact()
	{
    	return true;
    }
    
	@Override
	public int getType()
	{
		return 0x54;
	}
}
