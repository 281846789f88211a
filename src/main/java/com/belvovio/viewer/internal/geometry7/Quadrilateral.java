/*
 * Models a four-cornered shape as four PointD corners kept in a fixed order: top-left, top-right,
 * bottom-right, bottom-left. That same order is used by the eight-value matrix, the corner array,
 * iteration and the string form. The constructors build a quadrilateral from a value array, a
 * rectangle, edge coordinates or points. The setters hand each value to copyTo on the existing
 * corner object, so the final fields keep their instances. Bounds are min/max over all corners,
 * and the arithmetic methods return a new quadrilateral. Equality compares the corners pairwise in
 * order, so the same shape listed from another starting corner is unequal.
 */
package com.belvovio.viewer.internal.geometry7;

import com.belvovio.viewer.internal.core.shared.graphics.internal.drawing.PointD;
import com.belvovio.viewer.internal.core.shared.graphics.Point;
import com.belvovio.viewer.internal.core.shared.graphics.Rectangle;
import com.belvovio.viewer.internal.core.shared.graphics.internal.jpegheader.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.core.shared.graphics.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class Quadrilateral extends DeepCloneable implements IEnumerable2<PointD> {
	/**
	 * Placeholders 0 to 7 take the x then y of top-left, top-right, bottom-right and bottom-left,
	 * in that order, as filled by toString.
	 */
	public static final String TO_STRING_FORMAT = "({0}, {1}), ({2}, {3}), ({4}, {5}), ({6}, {7})";

	/**
	 * Getters return these very objects, so changing a returned point changes this quadrilateral.
	 */
	private final PointD topLeft;
	private final PointD topRight;
	private final PointD bottomRight;
	private final PointD bottomLeft;

	public Quadrilateral() {
		this.topLeft = new PointD();
		this.topRight = new PointD();
		this.bottomRight = new PointD();
		this.bottomLeft = new PointD();
	}

	/**
	 * Layout is x0, y0, x1, y1 and so on in corner order; for example {0,0,10,0,10,5,0,5} gives an
	 * axis-aligned 10 by 5 box.
	 */
	public Quadrilateral(double[] quadMatrix) {
		// The no-argument constructor creates the corner objects that the setters below copy into.
		this();
		// The array is checked before any index is read, so a null array or one of six or nine
		// values throws instead of reading out of range.
		if ((quadMatrix == null) || (quadMatrix.length != 8)) {
			throw new InvalidOperationException("Quadrilateral matrix must be not null and have exactly eight values.");
		}

		setTopLeft(new PointD(quadMatrix[0], quadMatrix[1]));
		setTopRight(new PointD(quadMatrix[2], quadMatrix[3]));
		setBottomRight(new PointD(quadMatrix[4], quadMatrix[5]));
		setBottomLeft(new PointD(quadMatrix[6], quadMatrix[7]));
	}

	public Quadrilateral(Rectangle rectangle) {
		this();

		setTopLeft(new PointD(rectangle.getLeft(), rectangle.getTop()));
		setTopRight(new PointD(rectangle.getRight(), rectangle.getTop()));
		setBottomRight(new PointD(rectangle.getRight(), rectangle.getBottom()));
		setBottomLeft(new PointD(rectangle.getLeft(), rectangle.getBottom()));
	}

	/**
	 * Assigns the final fields directly, which is why it cannot also call this().
	 */
	public Quadrilateral(double left, double top, double right, double bottom) {
		this.topLeft = new PointD(left, top);
		this.topRight = new PointD(right, top);
		this.bottomRight = new PointD(right, bottom);
		this.bottomLeft = new PointD(left, bottom);
	}

	public Quadrilateral(PointD[] points) {
		if ((points == null) || (points.length != 4)) {
			throw new InvalidOperationException(
					"Quadrilateral corners must be not null and have exactly four corners.");
		}
		// Only the array length is checked; a null element fails when copy is called on it.
		this.topLeft = points[0].copy();
		this.topRight = points[1].copy();
		this.bottomRight = points[2].copy();
		this.bottomLeft = points[3].copy();
	}

	public Quadrilateral(PointD topLeft, PointD topRight, PointD bottomRight, PointD bottomLeft) {
		this();
		setTopLeft(topLeft.copy());
		setTopRight(topRight.copy());
		setBottomRight(bottomRight.copy());
		setBottomLeft(bottomLeft.copy());
	}

	public final double[] toMatrix() {
		double[] res = new double[8];
		res[0] = this.topLeft.getX();
		res[1] = this.topLeft.getY();
		res[2] = this.topRight.getX();
		res[3] = this.topRight.getY();
		res[4] = this.bottomRight.getX();
		res[5] = this.bottomRight.getY();
		res[6] = this.bottomLeft.getX();
		res[7] = this.bottomLeft.getY();
		return res;
	}

	/**
	 * True only when all four corners report empty; a single non-empty corner makes it false.
	 */
	public final boolean isEmpty() {
		return (this.topLeft.isEmpty()) && (this.topRight.isEmpty()) && (this.bottomRight.isEmpty())
				&& (this.bottomLeft.isEmpty());
	}

	/**
	 * Hands out copies, unlike getTopLeft and the other getters, which return the stored points.
	 */
	public final PointD[] getCorners() {
		return new PointD[] { this.topLeft.copy(), this.topRight.copy(), this.bottomRight.copy(),
				this.bottomLeft.copy() };
	}

	// Intersection point of the diagonals topLeft-bottomRight and topRight-bottomLeft.
	public final PointD getDiagonalsIntersection() {
		// Each diagonal is written as a line a1*y - a2*x = b1 through topLeft and a3*y - a4*x = b2
		// through topRight, and the pair is solved by elimination. For the square
		// (0,0),(10,0),(10,10),(0,10): a1=10, a2=10, b1=0, a3=-10, a4=10, b2=-100, so y=1000/200=5
		// and x=(50-0)/10=5.
		double a1 = this.bottomRight.getX() - this.topLeft.getX();
		double a2 = this.bottomRight.getY() - this.topLeft.getY();
		double b1 = a1 * this.topLeft.getY() - a2 * this.topLeft.getX();
		double a3 = this.bottomLeft.getX() - this.topRight.getX();
		double a4 = this.bottomLeft.getY() - this.topRight.getY();
		double b2 = a3 * this.topRight.getY() - a4 * this.topRight.getX();
		// Parallel diagonals make the denominator zero, and doubles then give infinity or NaN
		// rather than throwing.
		double y = (a4 * b1 - a2 * b2) / (a4 * a1 - a2 * a3);
		// x is recovered from the first line, so a horizontal topLeft-bottomRight diagonal (a2 of
		// zero) divides by zero here.
		double x = (a1 * y - b1) / a2;

		return new PointD(x, y);
	}

	public final double getLeft() {
		return MathHelper.Min(this.topLeft.getX(), MathHelper
				.Min(this.topRight.getX(), MathHelper.Min(this.bottomRight.getX(), this.bottomLeft.getX())));
	}

	public final double getRight() {
		return MathHelper.Max(this.topLeft.getX(), MathHelper
				.Max(this.topRight.getX(), MathHelper.Max(this.bottomRight.getX(), this.bottomLeft.getX())));
	}

	public final double getTop() {
		return MathHelper.Min(this.topLeft.getY(), MathHelper
				.Min(this.topRight.getY(), MathHelper.Min(this.bottomRight.getY(), this.bottomLeft.getY())));
	}

	public final double getBottom() {
		return MathHelper.Max(this.topLeft.getY(), MathHelper
				.Max(this.topRight.getY(), MathHelper.Max(this.bottomRight.getY(), this.bottomLeft.getY())));
	}

	/**
	 * Uses the bounding box, not an edge length: the diamond (5,0),(10,5),(5,10),(0,5) has width
	 * 10.
	 */
	public final double getWidth() {
		return getRight() - getLeft();
	}

	public final double getHeight() {
		return getBottom() - getTop();
	}

	public final PointD getTopLeft() {
		return this.topLeft;
	}

	/**
	 * Writes into the existing corner through copyTo, so a null value throws when copyTo is called
	 * on it.
	 */
	public final void setTopLeft(PointD value) {
		value.copyTo(this.topLeft);
	}

	public final PointD getTopRight() {
		return this.topRight;
	}

	public final void setTopRight(PointD value) {
		value.copyTo(this.topRight);
	}

	public final PointD getBottomRight() {
		return this.bottomRight;
	}

	public final void setBottomRight(PointD value) {
		value.copyTo(this.bottomRight);
	}

	public final PointD getBottomLeft() {
		return this.bottomLeft;
	}

	public final void setBottomLeft(PointD value) {
		value.copyTo(this.bottomLeft);
	}

	/**
	 * Turns the Point offset into a PointD so that PointD.add can apply it to each corner.
	 */
	public static Quadrilateral add(Quadrilateral quad, Point s) {
		PointD p = new PointD(s.getX(), s.getY());

		return new Quadrilateral(PointD.add(quad.topLeft, p), PointD.add(quad.topRight, p),
				PointD.add(quad.bottomRight, p), PointD.add(quad.bottomLeft, p));
	}

	public static Quadrilateral subtract(Quadrilateral quad, Point s) {
		PointD p = new PointD(s.getX(), s.getY());

		return new Quadrilateral(PointD.subtract(quad.topLeft, p), PointD.subtract(quad.topRight, p),
				PointD.subtract(quad.bottomRight, p), PointD.subtract(quad.bottomLeft, p));
	}

	public static boolean isEqual(Quadrilateral a, Quadrilateral b) {
		return (PointD.areEqual(a.topLeft, b.topLeft)) && (PointD.areEqual(a.topRight, b.topRight))
				&& (PointD.areEqual(a.bottomRight, b.bottomRight)) && (PointD.areEqual(a.bottomLeft, b.bottomLeft));
	}

	public static boolean isNotEqual(Quadrilateral a, Quadrilateral b) {
		// Written as the De Morgan negation of isEqual.
		return (!PointD.areEqual(a.topLeft, b.topLeft)) || (!PointD.areEqual(a.topRight, b.topRight))
				|| (!PointD.areEqual(a.bottomRight, b.bottomRight)) || (!PointD.areEqual(a.bottomLeft, b.bottomLeft));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj instanceof Quadrilateral)) {
			Quadrilateral q = (Quadrilateral) obj;
			return (PointD.areEqual(this.topLeft, q.topLeft)) && (PointD.areEqual(this.topRight, q.topRight))
					&& (PointD.areEqual(this.bottomRight, q.bottomRight))
					&& (PointD.areEqual(this.bottomLeft, q.bottomLeft));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// XOR ignores corner order, so the same corners in another order share a hash while equals
		// still returns false.
		return this.topLeft.hashCode() ^ this.topRight.hashCode() ^ this.bottomRight.hashCode()
				^ this.bottomLeft.hashCode();
	}

	@Override
	public final IEnumeratorGeneric<PointD> iterator() {
		// Iterates over getCorners copies in corner order, so edits made through the iterator do
		// not reach this quadrilateral.
		return Array2.wrap(getCorners()).iterator();
	}

	@Override
	public String toString() {
		// Rounding to 10 decimal places keeps float noise such as 0.30000000000000004 from showing
		// as 0.3 plus trailing digits.
		double x1 = MathHelper.Round(topLeft.getX(), 10);
		double y1 = MathHelper.Round(topLeft.getY(), 10);
		double x2 = MathHelper.Round(topRight.getX(), 10);
		double y2 = MathHelper.Round(topRight.getY(), 10);
		double x3 = MathHelper.Round(bottomRight.getX(), 10);
		double y3 = MathHelper.Round(bottomRight.getY(), 10);
		double x4 = MathHelper.Round(bottomLeft.getX(), 10);
		double y4 = MathHelper.Round(bottomLeft.getY(), 10);

		// The culture from InvokeContext drives StringHelper.format for the eight numbers.
		return StringHelper.format(InvokeContext.getCulture(), TO_STRING_FORMAT,
				new Object[] { x1, y1, x2, y2, x3, y3, x4, y4 });
	}

	public final Quadrilateral add(PointD p) {
		return new Quadrilateral(PointD.add(this.topLeft, p), PointD.add(this.topRight, p),
				PointD.add(this.bottomRight, p), PointD.add(this.bottomLeft, p));
	}

	public final Quadrilateral subtract(PointD p) {
		return new Quadrilateral(PointD.subtract(this.topLeft, p), PointD.subtract(this.topRight, p),
				PointD.subtract(this.bottomRight, p), PointD.subtract(this.bottomLeft, p));
	}

	public final Quadrilateral multiply(PointD p) {
		return new Quadrilateral(PointD.multiply(this.topLeft, p), PointD.multiply(this.topRight, p),
				PointD.multiply(this.bottomRight, p), PointD.multiply(this.bottomLeft, p));
	}

	public final Quadrilateral divide(PointD p) {
		return new Quadrilateral(PointD.divide(this.topLeft, p), PointD.divide(this.topRight, p),
				PointD.divide(this.bottomRight, p), PointD.divide(this.bottomLeft, p));
	}

	/**
	 * Writes into dest's existing corner objects rather than replacing them, so dest must be
	 * non-null.
	 */
	public void copyTo(Quadrilateral dest) {
		this.topLeft.copyTo(dest.topLeft);
		this.topRight.copyTo(dest.topRight);
		this.bottomRight.copyTo(dest.bottomRight);
		this.bottomLeft.copyTo(dest.bottomLeft);
	}

	public Quadrilateral copy() {
		// The no-argument constructor supplies the four corner objects that copyTo fills.
		Quadrilateral dest = new Quadrilateral();
		copyTo(dest);
		return dest;
	}

	public static boolean equals(Quadrilateral a, Quadrilateral b) {
		return a.equals(b);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object t) {
		// Any argument that is not a Quadrilateral fails the cast with ClassCastException.
		copyTo((Quadrilateral) t);
	}
}
