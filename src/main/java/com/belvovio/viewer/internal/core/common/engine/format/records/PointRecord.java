/*
 * Stores float x and y coordinates and reports hasFlag(13) as isFilled; the coordinates are kept
 * whether or not that flag is set.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

/** 
 Represents a record which contains a point and flags. 
*/
public class PointRecord extends AbstractFlagRecord
{
	public PointRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private float x;
	private float y;

	public final boolean isFilled()
	{
		return hasFlag(13);
	}

	public final float getX()
	{
		return x;
	}
	public final void setX(float value)
	{
		x = value;
	}

	public final float getY()
	{
		return y;
	}
	public final void setY(float value)
	{
		y = value;
	}
}
