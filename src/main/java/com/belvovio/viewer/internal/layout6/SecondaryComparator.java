/*
 * Orders layout nodes by date in a descending sense. A node whose TYPE_38_DATE is later sorts
 * first; otherwise, a node whose paired field, from TYPE_38_DATE.getPairCode(), is earlier sorts
 * last. Nulls sort first, and the same reference compares equal.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

import java.util.Comparator;

/**
 * Secondary comparer for layout nodes. Applies date compare in reverse order.
 */
class SecondaryComparator implements Comparator
{
	public final int compareFallback(LayoutNode left, LayoutNode right)
	{
		if (left == null && right == null)
		{
			return 0;
		}

		if (left == null)
		{
			return -1;
		}

		if (right == null)
		{
			return 1;
		}

		if (ObjectUtils.referenceEquals(left, right))
		{
			return 0;
		}

		if (DateValue.isAfter(left.getField(FieldTypeCodes.TYPE_38_DATE), right.getField(FieldTypeCodes.TYPE_38_DATE)))
		{
			return -1;
		}

		// The before check reads the paired field rather than TYPE_38_DATE itself, so two nodes
		// that are equal on both fields return 0.
		return DateValue.isBefore(left.getField(FieldTypeCodes.TYPE_38_DATE.getPairCode()),
				right.getField(FieldTypeCodes.TYPE_38_DATE.getPairCode()))
				? 1 : 0;
	}

	@Override
	public int compare(Object x, Object y)
	{
		return this.compareFallback((LayoutNode)x, (LayoutNode)y);
	}
}
