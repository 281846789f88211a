/*
 * Keeps a list of name/value entries that belong to one owner node. addEntry creates new entries
 * with the owner, and attach sets an existing entry's parent to it. Lookups scan the list in order
 * and return the first match, or null.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.spreadsheet.shapes.common.util.StringUtils;
import com.belvovio.viewer.internal.core.spreadsheet.shapes.common.util.collections.ListUtils;

class EntryCollection extends ItemList6
{
	private DocumentNode owner = null;

	public EntryCollection(DocumentNode owner, int capacity)
	{
		this.owner = owner;
	}

	public void addEntry(String key, String value)
	{
		LabelRun p = new LabelRun(this.owner);
		p.name = key;
		p.value = value;
		ListUtils.add(this.items, p);
	}

	public LabelRun getAt(int index)
	{
		return (LabelRun) this.items.get(index);
	}

	/**
	 * Removes only the first entry whose name matches. Nothing happens when no entry matches.
	 */
	void removeByName(String targetPart, String name)
	{
		for (int i = 0; i < this.getCount(); i++)
		{
			if (StringUtils.areEqual(this.getAt(i).name, name))
			{
				this.removeAt(i);
				return;
			}
		}
	}

	/**
	 * Matches on getKey(), while findByName compares the name field directly.
	 */
	public LabelRun findByKey(String key)
	{
		for (int i = 0; i < this.getCount(); i++)
		{
			LabelRun p = this.getAt(i);
			if (StringUtils.areEqual(p.getKey(), key))
			{
				return p;
			}
		}

		return null;
	}

	public LabelRun findByName(String name, String type)
	{
		for (int i = 0; i < this.getCount(); i++)
		{
			LabelRun p = this.getAt(i);
			if (StringUtils.areEqual(p.name, name))
			{
				return p;
			}
		}

		return null;
	}

	public LabelRun attach(LabelRun p)
	{
		ListUtils.add(this.items, p);
		p.parent = this.owner;
		return p;
	}

	/**
	 * Returns the typed entry, so the base accessor gives callers the same object as getAt.
	 */
	@Override
	public Object get(int index)
	{
		return getAt(index);
	}
}
