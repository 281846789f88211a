/*
 * Keeps an indexed list of shared string items for a workbook. The add methods append and return
 * the new item's zero-based index, and lookups read by that index. Entries are never deduplicated,
 * so adding the same text twice yields two indices. reset clears the list and zeroes minIndex and
 * maxIndex.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.office.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList2;
import com.belvovio.viewer.internal.c.a.s.c.elements.SharedStringItem;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextRun2;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class SharedStringTable
{
	long minIndex;
	long maxIndex;

	public void reset()
	{
		this.minIndex = 0;
		this.maxIndex = 0;
		strings.clear();
	}

	private ItemList<SharedStringItem> strings = new ItemList<SharedStringItem>();

	SharedStringTable(Workbook parent)
	{
		this.parent = parent;
	}
	private Workbook parent;

	public int getCount()
	{
		return strings.size();
	}

	/**
	 * Returns the item's plain text when it is set; otherwise it joins the text of its runs in
	 * order. An item with neither throws NotSupportedException2 naming the index.
	 */
	public String getString(int index)
	{
		SharedStringItem item = strings.get_Item(index);
		String text = item.getText();
		if (text != null)
		{
			return text;
		}
		else if (item.getRuns().length > 0)
		{
			for (TextRun2 run : item.getRuns())
			{
				text = StringUtil.concat(text, run.getText());
			}
			return text;
		}
		throw new NotSupportedException2(StringUtil.concatAll("SharedString with index ", IntUtils.toStringInvariant(index), " has unknown type"));
	}

	private ExtensionList2 extension;
	ExtensionList2 getExtension()
	{
		return this.extension;
	}
	void setExtension(ExtensionList2 value)
	{
		this.extension = value;
	}

	/**
	 * Wraps the text in a new item; on a table holding 3 items this returns 3.
	 */
	int addString(String text)
	{
		SharedStringItem item = new SharedStringItem();
		item.setText(text);
		strings.addItem(item);
		return strings.size() - 1;
	}

	/**
	 * Appends the given item and returns its index, like addString.
	 */
	int addRichString(SharedStringItem richString)
	{
		strings.addItem(richString);
		return strings.size() - 1;
	}

	SharedStringItem getRichString(int index)
	{
		return strings.get_Item(index);
	}
}
