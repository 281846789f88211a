/*
 * Attribute carrying a list of integer points read from a command's parameter data, plus the
 * Point2 value type used for them. readPointArray drains the reader, reading an x and then a y
 * until the buffer is at its end, and stores the points in an array of exactly that size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PointArrayAttribute extends Attribute {
	// Fields
	private Point2[] points;

	// Constructors
	public PointArrayAttribute() {
		super(5, 35);
	}

	// Properties
	public Point2[] getPoints() {
		return points;
	}

	public void setPoints(Point2[] value) {
		points = value;
	}

	public static PointArrayAttribute readPointArray(CgmDataReader context) {
		PointArrayAttribute pointArray = new PointArrayAttribute();
		GenericList<Point2> points = new GenericList<Point2>();
		// The end check runs only before each x, so the data is expected to hold whole x, y pairs.
		while (!context.isAtEnd()) {
			Point2 pair = new Point2();
			pair.setX(context.createIntegerReader().getValue());
			pair.setY(context.createIntegerReader().getValue());
			points.addItem(pair.copy());
		}

		// The array length equals the number of pairs read; zero pairs give an empty array, not
		// null.
		Point2[] array = (Point2[]) ArrayUtil.toTypedArray(ArrayUtil.createArray(TypeHelper.typeOf(Point2.class), points.size()));
		points.copyTo(array);
		pointArray.setPoints(array);
		return pointArray;
	}

	public static class Point2 extends CloneableBase {
		// Fields
		private int x;
		private int y;

		// Properties
		public int getX() {
			return x;
		}

		public void setX(int value) {
			x = value;
		}

		public int getY() {
			return y;
		}

		public void setY(int value) {
			y = value;
		}

		public void copyTo(Point2 value) {
			value.x = x;
			value.y = y;
		}

		public Point2 copy() {
			Point2 clone = new Point2();
			copyTo(clone);
			return clone;
		}

		@Override
		public Object clone() {
			return copy();
		}

		private boolean equalsPoint(Point2 other) {
			if ((other.x != this.x)) {
				return false;
			}

			if (other.y != this.y) {
				return false;
			}

			return true;
		}

		/**
		 * Equal only to another Point2 with the same x and y; the same reference returns true at
		 * once.
		 */
		@Override
		public boolean equals(Object obj) {
			//Check that object is not null.
			assert obj != null;

			if (ObjectHelper.referenceEquals(null, obj)) {
				return false;
			}

			if (ObjectHelper.referenceEquals(this, obj)) {
				return true;
			}

			if (!(obj instanceof Point2)) {
				return false;
			}

			return equalsPoint((Point2)obj);
		}

		/**
		 * Calls point1.equals, so point1 must not be null; a null point2 gives false unless
		 * assertions are enabled, in which case the assert throws AssertionError.
		 */
		public static boolean areEqual(Point2 point1, Point2 point2) {
			return point1.equals(point2);
		}

		/**
		 * Clone and CloneTo are the CloneableBase forms of copy and copyTo; CloneTo needs a Point2
		 * argument.
		 */
		@Override
		public Object Clone() {
			return copy();
		}

		@Override
		public void CloneTo(Object obj) {
			copyTo((Point2)obj);
		}
	}
}
