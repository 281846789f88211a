/*
 * Holds a start, middle and end point for a shape. The state owns its three FloatPoint objects:
 * setters copy values into them, duplicate and Clone build a new state with copied points, and
 * equality compares all three points.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectExtensions;

public class ShapeState extends CloneableBase
{
	/**
	 * Never reassigned, so the getter hands out the live instance, and changes made through it
	 * alter this state.
	 */
	private FloatPoint startPoint = new FloatPoint();	
	private FloatPoint midPoint = new FloatPoint();
	private FloatPoint endPoint = new FloatPoint();

	public FloatPoint getStartPoint()
	{
		return this.startPoint;
	}
	
	public void setStartPoint(FloatPoint value)
	{
		// The argument is copied, not kept; passing null throws NullPointerException.
		value.copyTo(this.startPoint);
	}
	
	public FloatPoint getMidPoint()
	{
		return this.midPoint;
	}
	
	public void setMidPoint(FloatPoint value)
	{
		value.copyTo(this.midPoint);
	}
	
	public FloatPoint getEndPoint()
	{
		return this.endPoint;
	}
	
	public void setEndPoint(FloatPoint value)
	{
		value.copyTo(this.endPoint);
	}
	
	public void copyTo(ShapeState pointState)
	{
		this.startPoint.copyTo(pointState.startPoint);
		this.midPoint.copyTo(pointState.midPoint);
		this.endPoint.copyTo(pointState.endPoint);
	}
	
	public ShapeState duplicate()
	{
		ShapeState deepClone = new ShapeState();
		// Copying into a new instance gives the clone its own point objects rather than shared
		// ones.
		this.copyTo(deepClone);
		return deepClone;
	}
	
	private boolean pointsEqual(ShapeState other)
	{
		return ((((ObjectExtensions.equals(other.startPoint, this.startPoint)) && (ObjectExtensions.equals(other.midPoint, this.midPoint))) && (ObjectExtensions.equals(other.endPoint, this.endPoint))));
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectExtensions.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectExtensions.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof ShapeState))
		{
			return false;
		}
		return this.pointsEqual((ShapeState)obj);
	}
	
	@Override
	public int hashCode()
	{
		// Combines the three point hashes with bitwise OR, so the result does not depend on which
		// point holds which hash.
		return ((midPoint.hashCode() | endPoint.hashCode()) | startPoint.hashCode());
	}
	
	public static boolean areEqual(ShapeState left, ShapeState right)
	{
		// left must not be null; a null right returns false.
		return left.equals(right);
	}

	@Override public Object Clone()
	{
		return duplicate();
	}

	@Override public void CloneTo(Object memberwiseClone)
	{
		copyTo((ShapeState)memberwiseClone);
	}
}
