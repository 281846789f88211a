/*
 * Orders package part names so that the content-types part comes first, then the root
 * relationships part, then the main document, and any other part after them. Names with the same
 * rank, including all unknown ones, are ordered by ordinal string comparison.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.doc.layout.internal.OrdinalStringComparer;

import java.util.Comparator;
import java.util.HashMap;

final class PartOrderComparator implements Comparator
{
	private static HashMap<String, Integer> partOrder;
	
	private static int comparePartNames(String part1, String part2)
	{
		// If either name is null, table lookup is skipped and the ordinal comparer settles the
		// order.
		if (part1 == null || part2 == null)
		{
			return OrdinalStringComparer.INSTANCE.compareOrdinal(part1, part2);
		}
		
		// Parts that are not in the table sort after the known ones.
		int part1Order = ArchiveUtil.valueOrDefault(partOrder, part1, 3);
		int part2Order = ArchiveUtil.valueOrDefault(partOrder, part2, 3);
		// Different ranks decide directly: "/_rels/.rels" (1) precedes "/word/document.xml" (2).
		// Two unknown names both rank 3 and fall back to ordinal order.
		return ((part1Order == part2Order) ? OrdinalStringComparer.INSTANCE.compareOrdinal(part1, part2) : ArchiveUtil.compareInts(part1Order, part2Order));
	}

	@Override
	public final int compare(Object x, Object y)
	{
		// Raw Comparator: arguments that are not Strings fail here with a ClassCastException.
		String itemX = (String) x;
		String itemY = (String) y;
		return PartOrderComparator.comparePartNames(itemX, itemY);
	}
	
	
	// Static Constructor
	static
	{
		partOrder = new HashMap<String, Integer>();
		partOrder.put("/[Content_Types].xml", 0);
		partOrder.put("/_rels/.rels", 1);
		partOrder.put("/word/document.xml", 2);
	}
}
