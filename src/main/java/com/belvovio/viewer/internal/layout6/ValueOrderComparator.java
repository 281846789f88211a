/*
 * Orders layout nodes by TYPE_41_DATE, earliest first, with null nodes before all others. Dates
 * that are neither less nor greater compare as equal. EarliestLookup relies on this order to find
 * the earliest date at position 0.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import java.util.Comparator;

class ValueOrderComparator implements Comparator {

	public final int compareValues(LayoutNode left, LayoutNode right) {
		if (left == null && right == null) {
			return 0;
		}

		if (left == null) {
			return -1;
		}

		if (right == null) {
			return 1;
		}

		// The same instance returns 0 before any date is read.
		if (ObjectUtils.referenceEquals(left, right)) {
			return 0;
		}

		DateValue leftValue = left.getDate(FieldTypeCodes.TYPE_41_DATE);
		DateValue rightValue = right.getDate(FieldTypeCodes.TYPE_41_DATE);
		if (DateValue.lessThan(leftValue, rightValue)) {
			return -1;
		}
		if (DateValue.greaterThan(leftValue, rightValue)) {
			return 1;
		}

		return 0;
	}

	@Override
	public int compare(Object x, Object y) {
		return compareValues((LayoutNode) x, (LayoutNode) y);
	}
}
