/*
 * Axis-aligned rectangle held as four doubles, copied and compared by value. copy, clone and Clone
 * all build a new instance and fill it through copyTo. equals and hashCode read the same four
 * fields, so equal rectangles hash alike.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class BoundsRect extends AbstractValueProvider
{
	private double minX;
	
	public final double getMinX()
	{
		return minX;
	}
	
	private double maxX;
	
	public final double getMaxX()
	{
		return maxX;
	}
	
	private double minY;
	
	public final double getMinY()
	{
		return minY;
	}
	
	private double maxY;
	
	public final double getMaxY()
	{
		return maxY;
	}
	
	/**
	 * Arguments come in minX, maxX, minY, maxY order: the X pair first, not the min corner then
	 * the max corner.
	 */
	public BoundsRect(double minX, double maxX, double minY, double maxY)
	{
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
	
	public void copyTo(BoundsRect d)
	{
		d.minX = minX;
		d.minY = minY;
		d.maxX = maxX;
		d.maxY = maxY;
	}
	
	public BoundsRect copy()
	{
		BoundsRect d = new BoundsRect();
		copyTo(d);
		
		return d;
	}
	
	@Override
	public Object clone()
	{
		return copy();
	}
	
	private boolean sameAs(BoundsRect d)
	{
		// Uses exact == on each field, so a rectangle holding NaN never matches a copy of itself,
		// though equals still returns true for the same reference through its earlier check.
		return d.minX == minX && d.minY == minY && d.maxX == maxX && d.maxY == maxY;
	}
	
	@Override
	public int hashCode()
	{
		return HashUtil.hash(minX, minY, maxX, maxY);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}
		
		if (!(obj instanceof BoundsRect))
		{
			return false;
		}
		
		return sameAs((BoundsRect) obj);
	}
	
	public BoundsRect()
	{
	}
	
	@Override
	public Object Clone()
	{
		return this.copy();
	}
}
