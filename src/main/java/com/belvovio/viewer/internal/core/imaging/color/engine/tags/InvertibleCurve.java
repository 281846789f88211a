/*
 * Base for curve tags that map [0,1] through evaluate and invert that mapping numerically. inverse
 * bisects between the curve's values at 0 and 1, so it relies on evaluate rising with x, and y
 * values outside that range clamp to 0 or 1. points holds the curve's samples or parameters,
 * filled by read or setPoints.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

public abstract class InvertibleCurve extends Tag
{
	protected float points[] = null;

	public void reset()
	{       
	}

	public abstract float evaluate(float x);

	public final float inverse(float y)
	{
		return searchInverse(y, 0, evaluate(0), 1, evaluate(1));
	}

	public abstract boolean isIdentity();

	// Bisection search for the x whose curve value matches y
	private float searchInverse(float y, float x1, float y1, float x2, float y2)
	{
	    if (y <= y1)
		{
	        return x1;
	    }
		else if (y >= y2)
		{
	        return x2;
	    }
		else if ((x2 - x1) <= 1e-05)
		{
	        return MathHelper.abs(y - y1) < MathHelper.abs(y2 - y) ? x1 : x2;
	    }
		else
		{
	        float x3 = (x1 + x2) / 2;
	        float y3 = evaluate(x3);

	        if (y <= y3)
			{
	            return searchInverse(y, x1, y1, x3, y3);
	        }
			else
			{
	            return searchInverse(y, x3, y3, x2, y2);
		    }
		}
	}
	
	public final float[] getPoints()
	{
		return this.points;
	}
	
	public final void setPoints(float[] value)
	{
		this.points = value;
	}
}
