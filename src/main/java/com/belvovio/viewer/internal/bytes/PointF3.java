/*
 * Mutable point of two floats whose arithmetic helpers return new instances instead of changing
 * their inputs. Copies go through copy and copyTo, which the DeepCloneable clone methods reuse.
 * The class converts to PointF2, and to Size2 by truncation.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class PointF3 extends DeepCloneable {
	public PointF3() {
	}

	public PointF3(PointF3 pt) {
		x = pt.x;
		y = pt.y;
	}

	public PointF3(PointF2 pt) {
		x = pt.getX();
		y = pt.getY();
	}

	public PointF3(float x, float y) {
		this.x = x;
		this.y = y;
	}

	private static final PointF3 empty = new PointF3();

	/**
	 * Returns a copy so that callers can mutate the result without altering the shared zero point.
	 */
	public static PointF3 getEmpty() {
		return empty.copy();
	}

	public boolean isEmpty() {
		return x == 0 && y == 0;
	}

	private float x;

	public float getX() {
		return x;
	}

	public void setX(float value) {
		x = value;
	}

	private float y;

	public float getY() {
		return y;
	}

	public void setY(float value) {
		y = value;
	}

	public static PointF3 add(PointF3 pt1, PointF3 pt2) {
		// The inputs are copied before plus, which already builds a new point, so the result
		// equals plus(pt1, pt2).
		return plus(pt1.copy(), pt2.copy());
	}

	public static PointF3 subtract(PointF3 pt1, PointF3 pt2) {
		return difference(pt1.copy(), pt2.copy());
	}

	public static boolean sameValues(PointF3 pt1, PointF3 pt2) {
		return pt1.getX() == pt2.getX() && pt1.getY() == pt2.getY();
	}

	public static boolean differs(PointF3 pt1, PointF3 pt2) {
		return !sameValues(pt1, pt2);
	}

	public static PointF2 toDoublePointOf(PointF3 pointF) {
		return new PointF2(pointF.getX(),pointF.getY());
	}

	public static PointF3 plus(PointF3 pt1, PointF3 pt2) {
		return new PointF3(pt1.getX() + pt2.getX(), pt1.getY() + pt2.getY());
	}

	public static PointF3 difference(PointF3 pt1, PointF3 pt2) {
		return new PointF3(pt1.getX() - pt2.getX(), pt1.getY() - pt2.getY());
	}

	public PointF2 toDoublePoint() {
		return toDoublePointOf(this);
	}

	/**
	 * Truncates toward zero through Size2.truncateToSize, so (2.7, -1.2) becomes width 2, height
	 * -1.
	 */
	public Size2 toSize() {
		return Size2.truncateToSize(copy());
	}

	@Override
    public boolean equals(Object obj)
	{
		if (!(obj instanceof PointF3)) {
			return false;
		}
		PointF3 ss = (PointF3) obj;
		// Besides equal coordinates, both objects are also required to report the same type
		// through TypeNames.
		return ss.getX() == getX() && ss.getY() == getY() && TypeNames.getType(ss).isSameType(TypeNames.getType(this));
	}

	public static boolean areEqual(PointF3 left, PointF3 right)
	{
		return left.equals(right);
	}

	@Override
    public int hashCode()
	{
		// Coordinates are truncated to int before the XOR, so (1.5, 2.9) hashes to 1 ^ 2 = 3.
		// Points that are equal by equals share a hash.
		return (int)x ^ (int)y;
	}

	@Override
    public String toString()
	{
		// Both numbers are formatted with the invariant context, so the text does not depend on
		// the default locale.
		return StringHelper.concat(new String[] {"{Width=", NumberParser.format(x, InvokeContext.getInvariant()), ", Height=", NumberParser.format(y, InvokeContext.getInvariant()), "}"});
	}

	// #region DeepCloneable Members

	public void copyTo(PointF3 dest) {
		dest.x = x;
		dest.y = y;
	}

	public PointF3 copy() {
		PointF3 dest = new PointF3();
		copyTo(dest);
		return dest;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object dest) {
		copyTo((PointF3) dest);
	}

	// #endregion
}
