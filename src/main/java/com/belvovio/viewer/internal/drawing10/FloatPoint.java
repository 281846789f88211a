/*
 * Mutable two-dimensional point with float coordinates held in a Point2D.Float, registered with
 * TypeHelper so instances can be created through a factory. Equality compares both coordinates
 * with ==, and hashCode truncates each to int before combining them. Conversions to IntPoint
 * either truncate or round, and copyTo, copy and both clone methods produce independent points.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.shared.ported.runtime.system.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.shared.ported.runtime.system.reflection4.InstanceFactory;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.awt.geom.Point2D;

@CalendarMarker
public class FloatPoint extends Container2 {
	private Point2D.Float point = new Point2D.Float(0, 0);

	static {
		// Registers a factory that builds points through the no-argument constructor, so each
		// created point starts at (0,0).
		TypeHelper.registerFactory(FloatPoint.class, new InstanceFactory() {
			public FloatPoint createPoint() {
				return new FloatPoint();
			}

			@Override
			public Object create() {
				return createPoint();
			}
		});
	}

	public FloatPoint() {
	}

	/**
	 * Both arguments must be non-null, or reading their coordinates throws NullPointerException.
	 */
	public static boolean equal(FloatPoint left, FloatPoint right) {
		return (left.getX() == right.getX()) && (left.getY() == right.getY());
	}

	public static boolean notEqual(FloatPoint left, FloatPoint right) {
		return (left.getX() != right.getX() || left.getY() != right.getY());
	}

	public FloatPoint(float x, float y) {
		this.point = new Point2D.Float(x, y);
	}

	public boolean isZero() {
		return getX() == 0 && getY() == 0;
	}

	public float getX() {
		return this.point.x;
	}

	public void setX(float x) {
		this.point.x = x;
	}

	public float getY() {
		return this.point.y;
	}

	public void setY(float y) {
		this.point.y = y;
	}

	@Override
	public int hashCode() {
		// Truncating keeps the hash consistent with equals, because equal coordinates truncate
		// alike; for (2.7, -3.9) this gives 2 ^ -3, which is -1.
		return (int) getX() ^ (int) getY();
	}

	@Override
	public String toString() {
		return StringHelper.format(
				"{{X={0}, Y={1}}}",
				new Object[]{SingleUtils.toStringWithProvider(getX(), CultureData.getCultureInfo()),
				SingleUtils.toStringWithProvider(getY(), CultureData.getCultureInfo())});
	}

	/**
	 * Overwrites both coordinates of dest in place rather than replacing its inner point.
	 */
	public void copyTo(FloatPoint dest) {
		dest.setX(this.getX());
		dest.setY(this.getY());
	}

	public FloatPoint copy() {
		FloatPoint p = new FloatPoint();
		this.copyTo(p);
		return p;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	private boolean equalsPoint(FloatPoint point) {
		return point.getX() == this.getX() && point.getY() == this.getY();
	}

	@Override
	public boolean equals(Object obj) {
		// With assertions enabled a null argument raises AssertionError here; otherwise the next
		// check returns false.
		assert obj != null;
		if (ObjectUtils.referenceEquals(null, obj)) return false;
		if (ObjectUtils.referenceEquals(this, obj)) return true;
		if (!(obj instanceof FloatPoint)) return false;
		return this.equalsPoint((FloatPoint) obj);
	}

	/**
	 * Casting truncates toward zero, so (-2.7, 2.7) becomes (-2, 2).
	 */
	public IntPoint toPoint() {
		return new IntPoint((int) getX(), (int) getY());
	}

	/**
	 * Math.round rounds halves upward, so (2.5, -2.5) becomes (3, -2).
	 */
	public IntPoint toRoundedPoint() {
		return new IntPoint(Math.round(getX()), Math.round(getY()));
	}

	public static FloatPoint fromPoint(IntPoint p) {
		return new FloatPoint(p.getX(), p.getY());
	}

	/**
	 * One shared instance whose setters change it for every holder; copy() gives an independent
	 * point.
	 */
	public static FloatPoint ORIGIN = new FloatPoint();

	@Override
	public Object Clone() {
		return copy();
	}
}
