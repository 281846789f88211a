/*
 * Two-dimensional displacement with value equality: the static helpers, normalize and
 * perpendicular each return a new vector, while copyTo writes into an existing one. The
 * two-argument constructor rejects NaN components, so arithmetic that yields NaN, such as dividing
 * the zero vector by 0, throws ArgumentException. The no-argument constructor used by copy skips
 * that check.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.exceptions.ArgumentException;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.units.HashUtil;

public class Vector2D extends AbstractValueProvider
{
	private double dx, dy;

	public Vector2D()
	{
		 
		dx = 0;
		dy = 0;
	}

 
	public final double getDx()
	{
		return dx;
	}

 
	public final double getDy()
	{
		return dy;
	}

 
	public final double getLength()
	{
		return MathUtils.sqrt(dx * dx + dy * dy);
	}

	public Vector2D(double dx, double dy)
	{
		if (DoubleHelper.isNaN(dx)) throw new ArgumentException("dx");
		if (DoubleHelper.isNaN(dy)) throw new ArgumentException("dy");
		this.dx = dx;
		this.dy = dy;
	}

 

	/**
	 * Throws when either length is below 1e-6; otherwise the cosine goes through roundToDigits
	 * with 3 before acos, so (1, 0) and (0, 1) give a cosine of 0 and the angle acos(0).
	 */
	public final double angleTo(Vector2D v)
	{
		if ((getLength() < 1e-6) || (v.getLength() < 1e-6))
		{
			throw new InvalidOperationException();
		}

		double ca = (getDx() * v.getDx() + getDy() * v.getDy()) / (getLength() * v.getLength());
		ca = MathUtils.roundToDigits(ca,3);

		return MathUtils.acos(ca);
	}

	/**
	 * For (3, 4) the length is 5 and the result is (0.6, 0.8); lengths below 1e-6 throw instead.
	 */
	public final Vector2D normalize()
	{
		if (getLength() < 1e-6)
		{
			throw new InvalidOperationException();
		}

		return Vector2D.divide(this, getLength());
	}

	/**
	 * Turns the unit vector a quarter turn, so (3, 4) becomes (0.6, 0.8) and then (-0.8, 0.6).
	 */
	public final Vector2D perpendicular()
	{
		Vector2D v = normalize().copy();
		return new Vector2D(-v.getDy(), v.getDx());
	}

	public static Vector2D add(Vector2D v1, Vector2D v2)
	{
		return new Vector2D(v1.dx + v2.dx, v1.dy + v2.dy);
	}

	public static Point2D2 offsetPoint(Point2D2 p, Vector2D v)
	{
		return new Point2D2(p.getXCoord() + v.dx, p.getYCoord() + v.dy);
	}

	public static Vector2D multiply(Vector2D v, double s)
	{
		return new Vector2D(v.dx * s, v.dy * s);
	}

	public static Vector2D divide(Vector2D v, double s)
	{
		return new Vector2D(v.dx / s, v.dy / s);
	}

	public static Vector2D negate(Vector2D v)
	{
		return new Vector2D(-v.dx, -v.dy);
	}

	public void copyTo(Vector2D target)
	{
		target.dx = dx;
		target.dy = dy;
	}

	public Vector2D copy()
	{
		Vector2D v = new Vector2D();
		copyTo(v);
		return v;
	}
	 @Override
	 public Object clone()  {
			return copy();
	}

	/**
	 * Components are compared with exact ==, so vectors that differ only by rounding error are
	 * unequal.
	 */
	private boolean equalsVector(Vector2D v)
	{
		return v.dx == dx && v.dy == dy;
	}

	   
	    @Override
	    public int hashCode()
	    {
	        return HashUtil.combine(dx, dy);
	    }

	    @Override
	    public boolean equals(Object obj)
	    {
	        if(ObjectUtils.referenceEquals(null,obj))
	            return false;
	        if(ObjectUtils.referenceEquals(this, obj))
	            return true;
	        if(!(obj instanceof Vector2D))
	            return false;

	        return equalsVector((Vector2D) obj);
	    }

		@Override
		public Object Clone() {
		 return copy();
		}
}
