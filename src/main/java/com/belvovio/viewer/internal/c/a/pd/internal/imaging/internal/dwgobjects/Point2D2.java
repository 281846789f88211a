/*
 * Represents a 2D point that stores its coordinates either as plain doubles or as DoubleValue
 * objects bound to group codes, and the getters prefer the value objects whenever they exist. The
 * setters keep both forms equal. writeTo attaches the value objects to a host DwgObject under a
 * handle, and writeValues refreshes them there.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entities.PointEntry1;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entities.PointEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

/**
* Point whose coordinates are either plain values or group code values.
*/
public class Point2D2 
{
	/**
	 * When non-null, these take precedence over x and y in the getters; the plain-coordinate
	 * constructor leaves them null.
	 */
	private DoubleValue xValue;
	private DoubleValue yValue;
	private double x;
	private double y;
	
	
	/**
	 * Leaves both value objects null, so the point reads as (0, 0).
	 */
	public Point2D2() 
	{ 
	} 

	public Point2D2(double x, double y) 
	{
		this.x = x;
		this.y = y;
		this.xValue = null;
		this.yValue = null;
	}

	/**
	 * Keeps the coordinates in new DoubleValues for the given group codes, while the plain fields
	 * stay 0.
	 */
	Point2D2(int xGroupCode, int yGroupCode) 
	{
		xValue = new DoubleValue(xGroupCode);
		yValue = new DoubleValue(yGroupCode);
	}

	public static Point2D2 create(int xGroupCode, int yGroupCode) 
	{
		return new Point2D2(xGroupCode, yGroupCode);
	}

	public final double getX() 
	{
		if (xValue == null)
		{
			return x;
		}
		return xValue.getValue();
	}
	public final void setX(double value) 
	{
		// Writes the plain field even when a value object exists, so both forms stay equal.
		x = value;
		if (xValue != null)
		{
			xValue.setValue(value);
		}
	}
	public final double getY() 
	{
		if (yValue == null)
		{
			return y;
		}
		return yValue.getValue();
	}
	public final void setY(double value) 
	{
		y = value;
		if (yValue != null)
		{
			yValue.setValue(value);
		}
	}

	public final DoubleValue getXValue() 
	{
		return xValue;
	}
	public final void setXValue(DoubleValue value) 
	{
		xValue = value;
		// Copies the current value so the plain field matches; a null argument throws here.
		x = value.getValue();
	}
	public final DoubleValue getYValue() 
	{
		return yValue;
	}
	public final void setYValue(DoubleValue value) 
	{
		yValue = value;
		y = value.getValue();
	}

	public final double distanceTo(Point2D2 other) 
	{
		final double deltaX = getX() - other.getX();
		final double deltaY = getY() - other.getY();
		// Euclidean distance through the getters; from (0, 0) to (3, 4), it is 5.
		return MathUtils.sqrt(deltaX * deltaX + deltaY * deltaY);
	}

	public final PointD toPointD() 
	{
		return new PointD(getX(), getY());
	}

	/**
	 * Returns the position of a PointEntry1 or a PointEntry, checked in that order, and null for
	 * any other entity.
	 */
	public static Point2D2 fromEntity(CadEntity entity) 
	{
		Point3D2 position = null;
		if (TypeHelper.is(entity, PointEntry1.class))
		{
			position = TypeHelper.as(entity, PointEntry1.class).getPosition();
		}
		else if (TypeHelper.is(entity, PointEntry.class))
		{
			position = TypeHelper.as(entity, PointEntry.class).getPosition();
		}
		return position;
	}
	
	public void writeTo(String handle, DwgObject host) 
	{
		// Attaches both value objects to the host under the given handle, then zeroes the plain
		// fields, so afterwards only the value objects carry the coordinates.
		host.addValue(handle, xValue);
		host.addValue(handle, yValue);		
		x = 0;
		y = 0;
	}
	
	public void writeValues(String handle, DwgObject host) 
	{
		// Refreshes values already on the host instead of adding them again.
		host.updateValue(handle, xValue);
		host.updateValue(handle, yValue);
	}
}
