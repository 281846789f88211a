package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a point with integer coordinates
 */
@MarkerAttribute
public class Point2 extends CloneableBase {
/**
 * getEmpty returns a copy of this instance, because Point2 is mutable through setX, setY and
 * offset.
 */
private static final Point2 EMPTY = new Point2();

	/**
	 * Doubled braces print as literal braces, so the point (3, -2) prints as {X=3, Y=-2}.
	 */
	static final String TO_STRING_FORMAT = "{{X={0}, Y={1}}}";
	/**
	 * X-coordinate
	 */
	private int x;

	/**
	 * Y-coordinate
	 */
	private int y;

	/**
	 * Creates a point with coordinates (0, 0)
	 */
	public Point2() {
	}

	/**
	 * Creates a point with the given coordinates
	 *
	 * @param x
	 *            X-coordinate
	 * @param y
	 *            Y-coordinate
	 */
	public Point2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Converts the specified size to a point
	 *
	 * @param sz
	 *            size
	 */
	public Point2(Point3 sz) {
		this.x = sz.getX();
		this.y = sz.getY();
	}

	/**
	 * Create point by combining <code>dwPoint</code> 2-octets: first two lower
	 * octets add to x-coordinate and second two upper octets add to
	 * y-coordinate.
	 *
	 * @param dwPoint
	 *            packed coordinates
	 */
	public Point2(int dwPoint) {
		// The short casts sign-extend each 16-bit half. For example, 0xFFFF0001 gives x = 1 and y
		// = -1.
		this.x = (short) lowWord(dwPoint);
		this.y = (short) highWord(dwPoint);
	}

	/**
	 * Returns empty point.
	 *
	 * @return {@link Point2}
	 */
	public static Point2 getEmpty() {
		return EMPTY.copy();
	}

	/**
	 * Checks point for emptiness
	 *
	 * @return true if point is empty
	 */
	public boolean isEmpty() {
		// Any point at (0, 0) is empty, not just the shared EMPTY instance.
		return x == 0 && y == 0;
	}

	/**
	 * Get X-coordinate
	 *
	 * @return x-coordinate
	 */
	public int getX() {
		return this.x;
	}

	/**
	 * Set X-coordinate
	 *
	 * @param value
	 *            x-coordinate
	 */
	public void setX(int value) {
		this.x = value;
	}

	/**
	 * Get Y-coordiante
	 *
	 * @return y-coordinate
	 */
	public int getY() {
		return this.y;
	}

	/**
	 * Set Y-coordinate
	 *
	 * @param value
	 *            y-coordinate
	 */
	public void setY(int value) {
		this.y = value;
	}

	public static Point2 add(Point2 pt, Point3 sz) {
		// Plain int arithmetic; sums past the int range wrap around.
		return new Point2(pt.getX() + sz.getX(), pt.getY() + sz.getY());
	}

	public static Point2 subtract(Point2 pt, Point3 sz) {
		return new Point2(pt.getX() - sz.getX(), pt.getY() - sz.getY());
	}

	public static Point2 round(PointD value) {
		return new Point2((int) MathHelper.round((double) value.getX()), (int) MathHelper.round((double) value.getY()));
	}

	public static Point2 ceiling(PointD value) {
		return new Point2((int) MathHelper.ceiling(value.getX()), (int) MathHelper.ceiling(value.getY()));
	}

	public static Point2 truncate(PointD value) {
		// Narrowing truncates toward zero, so -1.7 becomes -1, while round gives -2.
		return new Point2((int) value.getX(), (int) value.getY());
	}

	/**
	 * Adds the <B>copy</B> of specified structure to the specified size
	 * structure. Creates new instances.
	 *
	 * @param pt
	 *            {@link Point2} to add.
	 * @param sz
	 *            {@link Point3} to add.
	 * @return new Point2 structure.
	 */
	public static Point2 addCopy(Point2 pt, Point3 sz) {
		return Point2.add(pt.copy(), sz.copy());
	}

	/**
	 * Subtracts the <B>copy</B> of specified structure to the specified size
	 * structure. Creates new instances.
	 *
	 * @param pt
	 *            {@link Point2} structure to subtract.
	 * @param sz
	 *            {@link Point3} structure to subtract.
	 * @return new Point2 structure.
	 */
	public static Point2 subtractCopy(Point2 pt, Point3 sz) {
		return Point2.subtract(pt.copy(), sz.copy());
	}

	public static PointD toPointF(Point2 pt) {
		return new PointD(pt.getX(), pt.getY());
	}

	/**
	 * Converts the specified point to a Size
	 *
	 * @param pt
	 *            Point to convert
	 * @return Size
	 */
	public static Point3 toSize(Point2 pt) {
		return new Point3(pt.getX(), pt.getY());
	}

	/**
	 * Moves this point by the specified vector
	 *
	 * @param vector
	 *            offset vector
	 */
	public void offset(Point2 vector) {
		this.offset(vector.getX(), vector.getY());
	}

	/**
	 * Adds vector to the point
	 *
	 * @param dx
	 *            X-coordinate offset.
	 * @param dy
	 *            Y-coordinate offset.
	 */
	public void offset(int dx, int dy) {
		this.setX(this.getX() + dx);
		this.setY(this.getY() + dy);
	}

	/**
	 * Compare two points for equality.
	 *
	 * @param a
	 *            first Point2 structure
	 * @param b
	 *            second Point2 structure
	 * @return true if both points are equal.
	 */
	public static boolean areFieldsEqual(Point2 a, Point2 b) {
		// Compares fields directly; a null argument throws NullPointerException.
		return a.x == b.x && a.y == b.y;
	}

	/**
	 * Checks two points for inequality
	 *
	 * @param a
	 *            first {@link Point2} to compare
	 * @param b
	 *            second {@link Point2} to compare
	 * @return true if points are not equal <code>false</code> otherwise.
	 */
	public static boolean areNotEqual(Point2 a, Point2 b) {
		return !Point2.areFieldsEqual(a, b);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Point2)) {
			return false;
		}

		Point2 rec = (Point2) obj;
		rec = rec.copy();
		return rec.getX() == this.getX() && rec.getY() == this.getY();
	}

	@Override
	public int hashCode() {
		// XOR hash: (1, 2) and (2, 1) collide, and every point with x == y hashes to 0.
		return this.x ^ this.y;
	}

	@Override
	public String toString() {
		return StringHelper.format(CultureInfo2.getInvariantCulture(), TO_STRING_FORMAT,
				new Object[] { x, y });
	}

	/**
	 * Low word of int.
	 *
	 * @param n
	 *            int number
	 * @return word
	 */
	private static int lowWord(int n) {
		return n & 0xFFFF;
	}

	/**
	 * High word of int.
	 *
	 * @param n
	 *            int number
	 * @return word
	 */
	private static int highWord(int n) {
		// The arithmetic shift is masked, so the high word arrives as 0..65535. The sign is
		// restored by the short cast in the constructor.
		return (n >> 16) & 0xFFFF;
	}

	public void copyTo(Point2 target) {
		target.x = this.x;
		target.y = this.y;
	}

	public Point2 copy() {
		Object tempVar = new Point2();
		this.copyTo((Point2) ((tempVar instanceof Point2) ? tempVar : null));
		return (Point2) ((tempVar instanceof Point2) ? tempVar : null);
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	public static boolean areEqual(Point2 lhs, Point2 rhs) {
		// A null lhs throws NullPointerException; a null rhs returns false through the instanceof
		// check in equals.
		return ((Object) lhs).equals(rhs);
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public void CloneTo(Object target) {
		// A target that is not a Point2 throws ClassCastException.
		this.copyTo((Point2) (target));
	}
}
