/*
 * Orders layout nodes by TYPE_40_DATE, latest first, with null nodes before all others. A node
 * whose date equals DateValue.EMPTY sorts after any dated node.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import java.util.Comparator;

class RangeOrderComparator implements Comparator {

	public final int compareRanges(LayoutNode x, LayoutNode y) {
		// Null nodes sort before every non-null node, and two nulls compare as equal.
		if (x == null && y == null) {
			return 0;
		}

		if (x == null) {
			return -1;
		}

		if (y == null) {
			return 1;
		}

		if (ObjectUtils.referenceEquals(x, y)) {
			return 0;
		}

		DateValue xDate = x.getDate(FieldTypeCodes.TYPE_40_DATE).copy();
		DateValue yDate = y.getDate(FieldTypeCodes.TYPE_40_DATE).copy();

		if (DateValue.equalTo(xDate, yDate)) {
			return 0;
		}

		// A later non-empty date comes first: if x is later and not EMPTY, x precedes y.
		if (DateValue.greaterThan(xDate, yDate)
				&& DateValue.notEqualTo(xDate, DateValue.EMPTY)) {
			return -1;
		}
		if (DateValue.lessThan(xDate, yDate)
				&& DateValue.notEqualTo(yDate, DateValue.EMPTY)) {
			return 1;
		}
		// These two branches are reached only when the EMPTY date is the later one, and they then
		// place that node after the dated node.
		if (DateValue.greaterThan(xDate, yDate)
				&& DateValue.equalTo(xDate, DateValue.EMPTY)) {
			return 1;
		}
		if (DateValue.lessThan(xDate, yDate)
				&& DateValue.equalTo(yDate, DateValue.EMPTY)) {
			return -1;
		}

		// Reached when the dates are neither equalTo, greater nor less, and such nodes are treated
		// as equal.
		return 0;
	}

	@Override
	public int compare(Object x, Object y) {
		return compareRanges((LayoutNode) x, (LayoutNode) y);
	}
}
