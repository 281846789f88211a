/*
 * Sorts text elements with null elements first, then by ascending spacing, and breaks ties on
 * spacing by comparing end dates.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import java.util.Comparator;

final class EventComparator implements Comparator {
	public final int compareItems(final TextElement2 left, final TextElement2 right) {
		int result;

		if ((left == null) && (right == null)) {
			result = 0;
		} else if (left == null) // null values at the front
		{
			result = -1;
		} else if (right == null) {
			result = 1;
		}
		// Order by spacing, then by date
		else if (left.getSpacing() != right.getSpacing()) {
			result = IntFormatter.compare(left.getSpacing(),
					right.getSpacing());
		} else {
			// Equal spacing and equal end dates give 0, so such elements keep no defined order
			// between them.
			result = left.getEnd().compareTo(right.getEnd().copy());
		}

		return result;
	}

	@Override
	public int compare(Object x, Object y) {
		// The raw Comparator entry point casts both arguments, so any argument that is not a
		// TextElement2 throws ClassCastException.
		return compareItems((TextElement2) x,
				(TextElement2) y);
	}

}
