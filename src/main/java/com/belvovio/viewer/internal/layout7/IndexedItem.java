/*
 * Pairs a ContentRange2 item with an int index, both set only by the constructor.
 */
package com.belvovio.viewer.internal.layout7;

final class IndexedItem
{
	private ContentRange2 item;
	private int index;

	IndexedItem(ContentRange2 item, int index)
	{
		this.item = item;
		this.index = index;
	}

	final ContentRange2 getItem()
	{
		return item;
	}

	final int getIndex()
	{
		return index;
	}
}
