/*
 * Contract for an index-addressed container with get, peek, presence check, set and remove by
 * index, a shared format, and copy, merge, reverse and index-matching operations.
 */
package com.belvovio.viewer.internal.layout7;

interface IndexedList2
{
	Object getItem(int index);

	Object peekItem(int index);

	boolean hasItem(int index);

	void setItem(int index, Object value);

	void remove(int index);

	void clear();

	HierarchicalStyle getFormat();

	void setFormat(HierarchicalStyle value);

	IndexedList2 copy();

	void addAll(IndexedList2 other);

	IndexedList2 reverse();

	boolean matchesIndices(int[] indices, IndexedList2 value);

	int getCount();
}
