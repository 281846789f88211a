/*
 * Read-only list of Integer values built over a given IndexedList, with a package-private
 * constructor.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;

public class IntegerIndex extends ReadOnlyList<Integer>
{
	IntegerIndex( IndexedList<Integer> items )
	{
		super(items);
	}
}
