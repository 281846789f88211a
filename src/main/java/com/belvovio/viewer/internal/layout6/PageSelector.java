/*
 * Picks a paragraph style for a layout node by matching style id lists against a set of integer
 * flags derived from the node. buildFilter reads the node's dates, booleans, a dimension, a mode
 * number and a segment count, and records one key per condition. select then keeps only the styles
 * whose every id is a key of that set and returns the first one. Values in the map are always
 * true, so only key presence matters.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;
import java.util.List;

final class PageSelector {
	// Adds trueValue when flag is set, otherwise falseValue.
	private static void addFlag(
			Dictionary2<Integer, Boolean> map,
			boolean flag,
			int trueValue,
			int falseValue) {
		map.addItem(flag ? trueValue : falseValue, true);
	}

	// Returns the first style whose ids are all present in the flags built from the node, or null.
	final ParagraphStyle select(ItemCollection<ParagraphStyle> styles, LayoutNode from) {
		// Every fitting style is collected, but only the first in enumeration order is returned.
		VersionedList<ParagraphStyle> comparisonStyles = new VersionedList<ParagraphStyle>();
		Dictionary2<Integer, Boolean> filterFlags = buildFilter(from);
		Iterator styleIterator = styles.getEnumerator();
		try {
			while (styleIterator.hasNext()) {
				ParagraphStyle ps = (ParagraphStyle) styleIterator.next();
				boolean fits = true;

				// A style with a parent is judged by the parent's id list instead of its own.
				List<Integer> cs = (ps.getParentStyle() != null)
						? ps.getParentStyle().getNumberingIds()
						: ps.getNumberingIds();
				// A null list skips the style, while an empty list leaves fits true, so it matches
				// any node.
				if (cs == null)
					continue;

				Iterator<Integer> idIterator = cs.iterator();
				try {
					while (idIterator.hasNext())
						if (!filterFlags.containsKey(TypeHelper.unbox(idIterator.next(), int.class).intValue())) {
							fits = false;
							break;
						}
				} finally {
					// Disposing in finally releases the iterator even after the early break or an
					// exception.
					if (TypeHelper.isInstance(idIterator, CloseableIterator.class))
						((CloseableIterator) idIterator).dispose();
				}

				if (fits)
					comparisonStyles.addItem(ps);
			}
		} finally {
			if (TypeHelper.isInstance(styleIterator, CloseableIterator.class))
				((CloseableIterator) styleIterator).dispose();
		}

		// An empty result, such as when no style's ids are all flagged, yields null.
		return (comparisonStyles.size() > 0) ? comparisonStyles.getAt(0) : null;
	}

	private static Dictionary2<Integer, Boolean> buildFilter(LayoutNode from) {
		Dictionary2<Integer, Boolean> map = new Dictionary2<Integer, Boolean>();

		Nullable<DateValue> startDate = new Nullable<DateValue>(from.getDateAttribute(FieldTypeCodes.TYPE_12_DATE).toDateValue());
		// The start date counts as absent if it equals NULL_DATE or the paired string attribute is
		// non-empty.
		if ((startDate.hasValue() && DateValue.isSameDate(startDate.getValueOrDefault(DateValue.class), DateValue.NULL_DATE))
			|| !StringHelper.isNullOrEmpty(from.getAttribute(FieldTypeCodes.TYPE_114_STRING.toKey())))
			startDate = new Nullable<DateValue>();

		Nullable<DateValue> endDate = new Nullable<DateValue>(from.getDateAttribute(FieldTypeCodes.TYPE_13_DATE).toDateValue());
		if ((endDate.hasValue() && DateValue.isSameDate(endDate.getValueOrDefault(DateValue.class), DateValue.NULL_DATE))
			|| !StringHelper.isNullOrEmpty(from.getAttribute(FieldTypeCodes.TYPE_115_STRING.toKey())))
			endDate = new Nullable<DateValue>();

		// A root node gets 27, and a non-root node gets 91 plus one key from each of the pairs
		// 1/65, 2/66 and 3/67.
		addFlag(map, from.isRoot(), 27, 91);
		if (!from.isRoot()) {
			addFlag(map, from.getAttribute(FieldTypeCodes.TYPE_26_OBJ.toKey()).asBoolean(), 1, 65);
			addFlag(map, from.getAttribute(FieldTypeCodes.TYPE_34_BOOL.toKey()).booleanValue(), 2, 66);
			addFlag(map, from.getAttribute(FieldTypeCodes.TYPE_27_OBJ.toKey()).asBoolean(), 3, 67);
		}
		addFlag(map, from.getAttribute(FieldTypeCodes.TYPE_33_BOOL.toKey()).booleanValue(), 29, 93);
		addFlag(map, from.getAttribute(FieldTypeCodes.TYPE_113_OBJ.toKey()).asBoolean(), 43, 107);
		addFlag(map, from.getAttribute(FieldTypeCodes.TYPE_101_OBJ.toKey()).asBoolean(), 44, 108);
		Dimension2 dimension = from.getAttribute(FieldTypeCodes.TYPE_14_OBJ.toKey()).copy();
		boolean startIsNull = !startDate.hasValue();
		boolean endIsNull = !endDate.hasValue();
		// 49 is set when either date is absent or the dimension is zero, otherwise 113.
		addFlag(map, startIsNull || endIsNull || dimension.isZero(), 49, 113);

		// This adds at most one key: 46 for start only, 47 for end only, 48 for neither date with
		// a non-zero dimension, and none when both dates are present.
		if (startDate.hasValue() && !endDate.hasValue())
			map.addItem(46, true);
		else if (!startDate.hasValue() && endDate.hasValue())
			map.addItem(47, true);
		else if (!startDate.hasValue() && !dimension.isZero())
			map.addItem(48, true);

		// Values other than 1 or 2 add no key.
		switch (from.getAttribute(FieldTypeCodes.TYPE_100_INT.toKey()).intValue()) {
		case 1:
			map.addItem(41, true);
			break;
		case 2:
			map.addItem(42, true);
			break;
		}

		// Key 0 appears only for a non-root node whose two attributes behind keys 1 and 2 are both
		// false.
		if (!map.containsKey(2) && !map.containsKey(27) && !map.containsKey(1))
			map.addItem(0, true);

		map.addItem(104, true);
		// A node with two or more segments gets 28, otherwise 92.
		addFlag(map, from.segmentCount() > 1, 28, 92);
		addFlag(map, from.getAttribute(FieldTypeCodes.TYPE_124_BOOL.toKey()).booleanValue(), 45, 109);

		return map;
	}
}
