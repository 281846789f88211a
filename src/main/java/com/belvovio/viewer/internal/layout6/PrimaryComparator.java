/*
 * Orders layout nodes first by the TYPE_39_DATE field, with earlier dates first. Ties between
 * nodes under different parents go to VersionComparator, and ties under the same parent fall back
 * to TYPE_38_DATE, again earlier first. Nulls sort before any node, and compare simply casts both
 * arguments to LayoutNode.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

import java.util.Comparator;

/**
 * Primary comparer for layout nodes; orders them by their date fields.
 */
class PrimaryComparator implements Comparator
{
	public final int compareByKey(LayoutNode left, LayoutNode right)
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

		if (DateValue.isBefore(left.getField(FieldTypeCodes.TYPE_39_DATE), right.getField(FieldTypeCodes.TYPE_39_DATE)))
		{
			return -1;
		}

		if (DateValue.isAfter(left.getField(FieldTypeCodes.TYPE_39_DATE), right.getField(FieldTypeCodes.TYPE_39_DATE)))
		{
			return 1;
		}

		// different parents are ordered by the version comparer
		if (!left.getParent().sameIdentity(right.getParent()))
		{
			// A fresh VersionComparator is created on each call and its result is returned as is,
			// so TYPE_38_DATE is never consulted for nodes with different parents.
			return new VersionComparator().compareVersions(left, right);
		}

		if (DateValue.isAfter(left.getField(FieldTypeCodes.TYPE_38_DATE), right.getField(FieldTypeCodes.TYPE_38_DATE)))
		{
			return 1;
		}

		if (DateValue.isBefore(left.getField(FieldTypeCodes.TYPE_38_DATE), right.getField(FieldTypeCodes.TYPE_38_DATE)))
		{
			return -1;
		}

		return 0;
	}

	@Override
	public int compare(Object x, Object y)
	{
		return this.compareByKey((LayoutNode)x, (LayoutNode)y);
	}
}
