package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IndexedMap;

final class StyleTable
{
	private IndexedMap<LayoutSnapshot> entries = new IndexedMap<LayoutSnapshot>();

	/**
	 * Deep copy: every snapshot is copied under the same id, so editing the copy leaves this table
	 * unchanged.
	 */
	final StyleTable copy()
	{
		StyleTable stylesheet = new StyleTable();
		IndexedMap.Cursor<LayoutSnapshot> cursor = entries.iterator();
		while (cursor.moveNext())
		{
			LayoutSnapshot format = cursor.current();
			stylesheet.entries.set(cursor.key(), format.copy());
		}

		return stylesheet;
	}

	final void put(int id, ShapeAttributes formatting)
	{
		entries.set(id, new LayoutSnapshot(id, formatting));
	}

	/**
	 * An unknown id yields a fresh default ShapeAttributes that is not stored, never null.
	 */
	final ShapeAttributes get(int id)
	{
		LayoutSnapshot format = entries.get(id);

		return (format != null) ? format.getState() : new ShapeAttributes();
	}

	final Iterable<LayoutSnapshot> iterate()
	{
		return entries.values();
	}

	final int size()
	{
		return entries.getCount();
	}

}
