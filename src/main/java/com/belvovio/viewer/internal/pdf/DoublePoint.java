/*
 * Mutable pair of double coordinates that can be narrowed to a float point, printed with
 * invariant-culture formatting, or measured against another point by Euclidean distance.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

final public class DoublePoint
{
	private double xValue;

	public double getX() {
		return this.xValue;
	}

	public void setX(double value) {
		this.xValue = value;
	}

	private double yValue;

	public double getY() {
		return this.yValue;
	}

	public void setY(double value) {
		this.yValue = value;
	}

	public DoublePoint(double x, double y) {
		this.xValue = x;
		this.yValue = y;
	}

	public static DoublePoint origin() {
		return new DoublePoint(0, 0);
	}

	/**
	 * Both coordinates are narrowed to float, so digits beyond float precision are lost.
	 */
	PointF2 toPointF()
	{
		return new PointF2((float)this.xValue, (float)this.yValue);
	}

	/**
	 * Each coordinate is rounded to at most two decimals under the invariant culture; for example,
	 * (1.234, 2) prints as X = 1.23 ; Y = 2.
	 */
	@Override
	public String toString() {
		return StringHelper.format("X = {0} ; Y = {1}", StringHelper.format(CultureInfo2.getInvariantCulture(),"{0:0.##}",this.xValue), StringHelper.format(CultureInfo2.getInvariantCulture(),"{0:0.##}",this.yValue));
	}

	/**
	 * Straight-line distance, independent of argument order; for example, (0,0) and (3,4) give
	 * sqrt(16 + 9) = 5.
	 */
	public static double distance(DoublePoint p1, DoublePoint p2) {
		return MathHelper.sqrt((p2.getY() - p1.getY()) * (p2.getY() - p1.getY()) + (p2.getX() - p1.getX()) * (p2.getX() - p1.getX()));
	}
}
