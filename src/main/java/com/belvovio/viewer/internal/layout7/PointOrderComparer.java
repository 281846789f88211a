/*
 * Orders ComparableValue items by value and then by start index, for use where a raw Comparator is
 * expected.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;

import java.util.Comparator;

final class PointOrderComparer implements Comparator {

	
	@Override
	public final int compare(Object x, Object y) {
		// Both arguments are cast, so anything other than a ComparableValue throws
		// ClassCastException.
		return comparePoints((ComparableValue) x, (ComparableValue) y);
	}

	private static int comparePoints(ComparableValue a, ComparableValue b) {
		// A value comparison that DoubleComparer treats as zero counts as a tie and falls through
		// to the start index, and equality on both gives 0.
		if (!DoubleComparer.isZero(ArchiveUtil.compareDouble(a.getValue(), b.getValue())))
			return ArchiveUtil.compareDouble(a.getValue(), b.getValue());

		if (ArchiveUtil.compareInt(a.getStartIndex(), b.getStartIndex()) != 0)
			return ArchiveUtil.compareInt(a.getStartIndex(), b.getStartIndex());

		return 0;
	}
}
