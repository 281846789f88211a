/*
 * Selects the non-compact sub-record layout for SingleSubShapeBase by returning false.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

final public class ShapeRecordPlain extends SingleSubShapeBase
{
    @Override
    protected boolean isCompact()
	{
    	return false;
    }
    
	@Override
	public int getType()
	{
		return 0x54;
	}
}
