/*
 * A mutable four-component double vector used as a value, with scaling, per-component NaN filling,
 * narrowing to a float Bounds, and copies, and equality by exact component comparison.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class Vector4d extends AbstractValueProvider
{
	/**
	 * Shared instance with public writable fields; callers must copy it before changing
	 * components, or every user sees the change.
	 */
	public static final Vector4d zero = new Vector4d(0.0);
	public double x;
	public double y;
	public double z;
	public double w;

	public Vector4d()
	{
	}

	public Vector4d(double x, double y, double z, double w)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	public Vector4d(double v)
	{
		this.x = this.y = this.z = this.w = v;
	}

	/**
	 * Each NaN component is taken from defaultVal: (NaN, 2, NaN, 4) with default (9, 9, 9, 9)
	 * gives (9, 2, 9, 4).
	 */
	public final Vector4d fillMissing(Vector4d defaultVal)
	{
		return new Vector4d(DoubleHelper.isNaN(this.x) ? defaultVal.x : this.x,
		DoubleHelper.isNaN(this.y) ? defaultVal.y : this.y,
		DoubleHelper.isNaN(this.z) ? defaultVal.z : this.z,
		DoubleHelper.isNaN(this.w) ? defaultVal.w : this.w);
	}

	public static Vector4d multiply(Vector4d left, double right)
	{
		return new Vector4d(left.x * right, left.y * right, left.z * right, left.w * right);
	}

	public static Vector4d divide(Vector4d left, double right)
	{
		// Division follows IEEE rules, so dividing by 0 yields infinities, or NaN for zero
		// components.
		return new Vector4d(left.x / right, left.y / right, left.z / right, left.w / right);
	}

	public static boolean areEqual(Vector4d left, Vector4d right)
	{
		// Components are compared with ==, so a vector holding NaN never equals another here, and
		// 0.0 equals -0.0.
		return left.x == right.x && left.y == right.y && left.z == right.z && left.w == right.w;
	}

	public final Bounds toVector4f()
	{
		// Each component is narrowed to float, losing any precision beyond it.
		return new Bounds((float)this.x, (float)this.y, (float)this.z, (float)this.w);
	}

	@Override
	public String toString()
	{
		return StringUtil.format("{0} {1} {2} {3}", this.x, this.y, this.z, this.w);
	}

	public void copyTo(Vector4d target)
	{
		target.x = this.x;
		target.y = this.y;
		target.z = this.z;
		target.w = this.w;
	}

	public Vector4d copy()
	{
		Vector4d tmp = new Vector4d();
		copyTo(tmp);
		return tmp;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean valuesEqual(Vector4d a)
	{
		return a.x == this.x && a.y == this.y && a.z == this.z && a.w == this.w;
	}

	@Override
	public int hashCode()
	{
		return HashUtil.hash(this.x, this.y, this.z, this.w);
	}

	@Override
	public boolean equals(Object b)
	{
		if (ObjectUtils.referenceEquals(null, b))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, b))
		{
			return true;
		}

		if (!(b instanceof Vector4d))
		{
			return false;
		}

		// The reference check above runs first, so a vector holding NaN still equals itself.
		return valuesEqual((Vector4d)b);
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}
}
