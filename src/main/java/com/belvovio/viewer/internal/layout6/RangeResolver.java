/*
 * Computes a date for a node from its children that fail the flag predicate. Those children are
 * sorted with RangeOrderComparator, and the first child's TYPE_40_DATE seeds the result. If every
 * remaining child has the special font, the earliest TYPE_41_DATE from EarliestLookup is returned
 * instead. Otherwise the seed is raised to the latest non-empty TYPE_12_DATE among children whose
 * TYPE_101_OBJ attribute is true.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.rendering.engine.core.base.collections.generic.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

class RangeResolver {

	public RangeResolver(LayoutNode node) {
		this.node = node;
	}

	final DateValue computeResult() {
		VersionedList filtered = CommonUtils.filter(new VersionedList(node.getChildren6()),
				new NotPredicate(new FlagPredicate()));
		filtered.sort(new RangeOrderComparator());
		// getAt(0) requires at least one child to pass the filter.
		DateValue initialResult = ((LayoutNode) filtered.getAt(0))
				.getDate(FieldTypeCodes.TYPE_40_DATE).copy().copy();
		return resolveRange(filtered, initialResult).copy();
	}

	// the resulting value is copied into result[0]
	private boolean checkAllSatisfied(IndexedList<LayoutNode> collection, DateValue[] result) {
		// A single child without the special font clears result[0] to EMPTY and sends resolveRange
		// into its loop. An empty collection counts as all satisfied.
		for (int i = 0; i < collection.size(); i++) {
			LayoutNode item = collection.getAt(i);
			if (!item.hasSpecialFont()) {
				DateValue.EMPTY.copyTo(result[0]);
				return false;
			}
		}
		// EarliestLookup receives the whole owner node, so it filters the children again and sorts
		// them by TYPE_41_DATE.
		DateValue earliest = new EarliestLookup(node).findEarliestValue();
		earliest.copyTo(result[0]);
		return true;
	}

	private DateValue resolveRange(IndexedList<LayoutNode> collection, DateValue initialResult) {
		DateValue result = new DateValue();
		// result is passed to checkAllSatisfied through a one-element array, which serves as an
		// out parameter.
		DateValue[] resultRef = { result };

		boolean allSatisfied = checkAllSatisfied(collection, resultRef);
		result = resultRef[0];

		if (allSatisfied) {
			return result;
		}

		// The seed overwrites the EMPTY written by checkAllSatisfied before the search for the
		// maximum begins.
		initialResult.copyTo(result);

		for (int i = 0; i < collection.size(); i++) {
			LayoutNode item = collection.getAt(i);
			if (FlagPair.isTrue(item.getAttribute(FieldTypeCodes.TYPE_101_OBJ.getDescriptor()))) {
				DateValue itemValue = item.getDate(FieldTypeCodes.TYPE_12_DATE).copy();
				// Example: with seed d5 and flagged children dated d2, EMPTY and d9, the result is
				// d9. An EMPTY date never replaces the result.
				if (DateValue.notEqualTo(itemValue, DateValue.EMPTY)
						&& DateValue.greaterThan(itemValue, result)) {
					itemValue.copyTo(result);
				}
			}
		}

		return result;
	}

	private final LayoutNode node;
}
