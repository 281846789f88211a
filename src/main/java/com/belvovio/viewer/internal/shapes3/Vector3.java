/*
 * Holds a mutable three-component float vector with value equality: equals compares x, y and z
 * exactly, hashCode combines the same three fields, and both clone methods return a new copy made
 * through copyTo.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.shapes3.system.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

class Vector3 extends AbstractValueProvider
{
	public static final Vector3 ZERO;
	
	static {
		ZERO = new Vector3();
		ZERO.x = (float)0;
		ZERO.y = (float)0;
		ZERO.z = (float)0;
	}

	public float x;
	public float y;
	public float z;

	public Vector3()
	{}

	@Override
	public Object Clone()
	{
		return copy();
	}
	
	/**
	 * Builds a new vector from the larger of each pair of components; for example (1, 5, 2) and
	 * (3, 4, 2) give (3, 5, 2).
	 */
	public static Vector3 interpolate(final Vector3 start, final Vector3 end)
	{
		final Vector3 result = new Vector3();
		result.x = MathUtils.maxFloat(start.x, end.x);
		result.y = MathUtils.maxFloat(start.y, end.y);
		result.z = MathUtils.maxFloat(start.z, end.z);
		return result;
	}

	public void copyTo(final Vector3 vector)
	{
		vector.x = this.x;
		vector.y = this.y;
		vector.z = this.z;
	}

	public Vector3 copy()
	{
		final Vector3 result = new Vector3();
		copyTo(result);
		return result;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsVector(final Vector3 vector)
	{
		return vector.x == this.x && vector.y == this.y && vector.z == this.z;
	}

	@Override
	public int hashCode()
	{
		return HashUtil.combine(this.x, this.y, this.z);
	}

	@Override
	public boolean equals(Object obj)
	{
		// A null argument is unequal, the same reference is equal, and any non-Vector3 object is
		// unequal before the components are compared.
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}
		if ((obj instanceof Vector3) == false)
		{
			return false;
		}
		return this.equalsVector((Vector3) obj);
	}
}
