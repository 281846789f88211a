/*
 * Finds the earliest TYPE_41_DATE among the owner's children that fail the flag predicate. It
 * filters and sorts them with ValueOrderComparator, then returns the first child's date, or
 * DateValue.EMPTY when no child remains.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.collections7.VersionedList;

class EarliestLookup {

	public EarliestLookup(LayoutNode owner) {
		this.owner = owner;
	}

	final DateValue findEarliestValue() {
		VersionedList filtered = CommonUtils.filter(new VersionedList(owner.getChildren6()),
				new NotPredicate(new FlagPredicate()));
		filtered.sort(new ValueOrderComparator());
		return filtered.size() > 0 ? ((LayoutNode) filtered.getAt(0)).getDate(FieldTypeCodes.TYPE_41_DATE)
				: DateValue.EMPTY;
	}

	private final LayoutNode owner;
}
