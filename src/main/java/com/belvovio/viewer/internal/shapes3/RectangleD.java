/*
 * A double-precision rectangle stored as two corners, (left, top) and (right, bottom), which may
 * be given in any order. X, Y, width and height are normalised from these corners, while the raw
 * getters return the stored values. getAngle and getUnitVector keep the direction between the two
 * corners. inflate, offset, scale, union and intersect return new normalised rectangles and leave
 * this one unchanged. Equality and hashing compare the four raw fields, so two rectangles covering
 * the same area with swapped corners are not equal.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class RectangleD extends AbstractValueProvider {
	private double left;
	private double top;
	private double right;
	private double bottom;

	public RectangleD() {
	}

	public final double getX() {
		return MathUtils.minDouble(left, right);
	}

	public final double getY() {
		return MathUtils.minDouble(top, bottom);
	}

	/**
	 * This normalised edge differs from getRightEdge. For left = 10 and right = 4 it gives 4 + 6 =
	 * 10, the larger x, while getRightEdge gives 4.
	 */
	public final double getRight() {
		return getX() + getWidth();
	}

	public final double getBottom() {
		return getY() + getHeight();
	}

	public final double getLeft() {
		return left;
	}

	public final double getTop() {
		return top;
	}

	public final double getRightEdge() {
		return right;
	}

	public final double getBottomEdge() {
		return bottom;
	}

	public final double getWidth() {
		return MathUtils.absDouble(right - left);
	}

	public final double getHeight() {
		return MathUtils.absDouble(bottom - top);
	}

	public final DoublePoint getCenter() {
		return new DoublePoint(getX() + getWidth() / 2.0d, getY() + getHeight() / 2.0d);
	}

	public final double getDiagonal() {
		return MathUtils.sqrt(MathUtils.pow(getWidth(), 2.0d) + MathUtils.pow(getHeight(), 2.0d));
	}

	public final double getAngle() {
		// 57.29577951308232 is 180/π and converts the angle to degrees; the quadrant then maps the
		// 0–90 range onto a full circle. Example: from (0,0) to (3,4) the diagonal is 5 and
		// asin(0.8) ≈ 53.13. That is quadrant 2, so 53.13 is returned; from (0,0) to (3,-4) it is
		// quadrant 1, giving 306.87.
		double degrees = MathUtils.asin(getHeight() / getDiagonal()) * 57.29577951308232d;
		byte quadrant;
		if (left <= right) {
			if (top <= bottom) {
				quadrant = 2;
			} else {
				quadrant = 1;
			}
		} else if (top <= bottom) {
			quadrant = 3;
		} else {
			quadrant = 4;
		}

		switch (quadrant) {
		case 1:
			return (360.0d - degrees);
		case 2:
			return degrees;
		case 3:
			return (180.0d - degrees);
		case 4:
			return (180.0d + degrees);
		default:
			return 0.0d;
		}
	}

	public final LayoutPoint getUnitVector() {
		double diagonal = getDiagonal();
		// The vector points from the second corner back to the first. From (0,0) to (3,4) it gives
		// (-0.6, -0.8).
		return new LayoutPoint((left - right) / diagonal, (top - bottom) / diagonal);
	}

	public RectangleD(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public RectangleD(DoublePoint start, DoublePoint end) {
		this(start.getX(), start.getY(), end.getX(), end.getY());
	}

	public RectangleD(LayoutPoint direction, double length, double width, double height) {
		// The result is centred at direction × length. For example, direction (1,0) with length 5
		// gives a rectangle centred at (5,0) with the given size.
		this(new DoublePoint(direction.getX() * length, direction.getY() * length), width, height);
	}

	/**
	 * With a non-negative width and height the corners come out in normal order, with left ≤ right
	 * and top ≤ bottom.
	 */
	public RectangleD(DoublePoint center, double width, double height) {
		left = center.getX() - width / 2.0d;
		top = center.getY() - height / 2.0d;
		right = center.getX() + width / 2.0d;
		bottom = center.getY() + height / 2.0d;
	}

	// Bounding box of all given rectangles; an empty sequence yields a zero rectangle.
	public RectangleD(Enumerable<RectangleD> rectangles) {
		// The bounds start at the opposite extremes so that the first rectangle replaces them.
		// found then stops an empty sequence from leaving these extremes in place.
		left = Double.MAX_VALUE;
		top = Double.MAX_VALUE;
		right = -1.7976931348623157E308d;
		bottom = -1.7976931348623157E308d;
		boolean found = false;
		Iterator iterator = rectangles.getEnumerator();

		try {
			while (iterator.hasNext()) {
				RectangleD rectangle = (RectangleD) iterator.next();
				if (!found) {
					found = true;
				}

				left = MathUtils.minDouble(left, rectangle.getX());
				top = MathUtils.minDouble(top, rectangle.getY());
				right = MathUtils.maxDouble(right, rectangle.getX() + rectangle.getWidth());
				bottom = MathUtils.maxDouble(bottom, rectangle.getY() + rectangle.getHeight());
			}
		} finally {
			// The iterator is disposed when it implements Disposable, even if the loop throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

		if (!found) {
			bottom = 0.0d;
			right = 0.0d;
			top = 0.0d;
			left = 0.0d;
		}

	}

	// Sides of the rectangle the point lies on, within a small tolerance.
	public final ItemList<ByteOffset> getEdgeSides(double x, double y) {
		// These checks use the raw left and right values, not the normalised ones. Left is tested
		// before right and top before bottom, so each axis adds at most one side. The corner
		// (left, top) gives (-1,0) and (0,-1).
		double tolerance = 1.0E-04d;
		ItemList<ByteOffset> sides = new ItemList<ByteOffset>(2);
		if (MathUtils.absDouble(x - left) < tolerance) {
			sides.addItem(new ByteOffset((byte) -1, (byte) 0));
		} else if (MathUtils.absDouble(x - right) < tolerance) {
			sides.addItem(new ByteOffset((byte) 1, (byte) 0));
		}

		if (MathUtils.absDouble(y - top) < tolerance) {
			sides.addItem(new ByteOffset((byte) 0, (byte) -1));
		} else if (MathUtils.absDouble(y - bottom) < tolerance) {
			sides.addItem(new ByteOffset((byte) 0, (byte) 1));
		}

		return sides;
	}

	public final DoublePoint[] getCorners() {
		return new DoublePoint[] { new DoublePoint(this.getX(), this.getY()), new DoublePoint(this.getRight(), this.getY()), new DoublePoint(this.getRight(), this.getBottom()), new DoublePoint(this.getX(), this.getBottom()) };
	}

	public final RectangleD inflate(double dx, double dy) {
		// Works on the normalised bounds, so swapped corners come out in order. For example,
		// (0,0,10,5).inflate(1,2) gives (-1,-2,11,7), and negative amounts shrink the rectangle.
		return new RectangleD(this.getX() - dx, this.getY() - dy, this.getRight() + dx, this.getBottom() + dy);
	}

	public final RectangleD inflate(double amount) {
		return this.inflate(amount, amount);
	}

	public final RectangleD scale(double factor) {
		// The centre is kept. A 4×2 box centred at (2,1) scaled by 2 becomes (-2,-1,6,3).
		return new RectangleD(this.getCenter().copy(), this.getWidth() * factor, this.getHeight() * factor);
	}

	public final RectangleD union(RectangleD other) {
		return new RectangleD(MathUtils.minDouble(this.getX(), other.getX()), MathUtils.minDouble(this.getY(), other.getY()), MathUtils.maxDouble(this.getX() + this.getWidth(), other.getX() + other.getWidth()), MathUtils.maxDouble(this.getY() + this.getHeight(), other.getY() + other.getHeight()));
	}

	public final RectangleD intersect(RectangleD other) {
		// The overlap is clamped at zero. Unless both width and height are positive, the result is
		// the default rectangle with all fields 0. For example, (0,0,10,10) and (5,5,20,20) give
		// width 10 − 5 = 5, height 5, and the result (5,5,10,10).
		double width = MathUtils.maxDouble(0.0d, MathUtils.minDouble(this.getRight(), other.getRight()) - MathUtils.maxDouble(this.getX(), other.getX()));
		double height = MathUtils.maxDouble(0.0d, MathUtils.minDouble(this.getBottom(), other.getBottom()) - MathUtils.maxDouble(this.getY(), other.getY()));
		return width > 0.0d && height > 0.0d ? new RectangleD(MathUtils.minDouble(this.getRight(), other.getRight()) - width, MathUtils.minDouble(this.getBottom(), other.getBottom()) - height, MathUtils.minDouble(this.getRight(), other.getRight()), MathUtils.minDouble(this.getBottom(), other.getBottom())) : new RectangleD();
	}

	public final boolean contains(RectangleD other) {
		// Only left and top are compared after MathUtils.roundToDigits with 3 digits; right and
		// bottom are compared unrounded.
		return MathUtils.roundToDigits(other.getX(), 3) >= MathUtils.roundToDigits(this.getX(), 3) && MathUtils.roundToDigits(other.getY(), 3) >= MathUtils.roundToDigits(this.getY(), 3) && other.getRight() <= this.getRight() && other.getBottom() <= this.getBottom();
	}

	public final RectangleD offset(double dx, double dy) {
		return new RectangleD(this.getX() + dx, this.getY() + dy, this.getRight() + dx, this.getBottom() + dy);
	}

	@Override
	public String toString() {
		return StringUtil.format("X = {0:0.0} Y = {1:0.0} Width = {2:0.0} Height = {3:0.0}", this.getX(), this.getY(), this.getWidth(), this.getHeight());
	}

	public static RectangleD intersection(RectangleD first, RectangleD second) {
		return first.intersect(second.copy());
	}

	public static RectangleD unionOf(RectangleD first, RectangleD second) {
		return first.union(second.copy());
	}

	public void copyTo(RectangleD target) {
		target.left = this.left;
		target.top = this.top;
		target.right = this.right;
		target.bottom = this.bottom;
	}

	public RectangleD copy() {
		RectangleD result = new RectangleD();
		this.copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	private boolean isSameAs(RectangleD other) {
		return other.left == this.left && other.top == this.top && other.right == this.right && other.bottom == this.bottom;
	}

	@Override
	public int hashCode() {
		// Hashes the same raw fields that isSameAs compares, which keeps it consistent with
		// equals.
		return HashUtil.combine(this.left, this.top, this.right, this.bottom);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals((Object) null, obj)) {
			return false;
		} else if (ObjectUtils.referenceEquals((Object) this, obj)) {
			return true;
		} else {
			return !(obj instanceof RectangleD) ? false : this.isSameAs((RectangleD) obj);
		}
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	static {
		// Runs once, when RectangleD is initialised, and registers a supplier that gives TypeUtil
		// a new default DoublePoint on each request.
		TypeUtil.register(DoublePoint.class, new ValueSupplier() {
			@Override
			public Object produce() {
				return create();
			}

			public DoublePoint create() {
				return new DoublePoint();
			}
		});
	}
}
