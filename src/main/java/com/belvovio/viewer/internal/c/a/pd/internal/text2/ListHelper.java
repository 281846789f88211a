/*
 * Small helpers to read, pop and append on a GenericList.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Utility class to perform some operation on lists.
 */
public class ListHelper
{

	// Constructor

	private ListHelper()
	{

	}

	// List Operations

	public static <T> T last(GenericList<T> list)
	{
		// An empty list gives null here rather than an index lookup.
		return list.size() == 0 ? null : list.get_Item(list.size() - 1);
	}

	public static <T> T removeLast(GenericList<T> list)
	{
		T last = last(list);
		// The element is read before it is removed so that its value can be returned.
		list.removeAt(list.size() - 1);
		return last;
	}

	public static <T> void appendAll(GenericList<T> list1, GenericList<T> list2)
	{
		// The items of list2 are appended onto list1 itself.
		list1.addRange(list2);
	}
}
