/*
 * Holds an ordered list of ParagraphFormat8 items together with a depth counter and an
 * AttributeSet. deepCopy makes a copy whose attribute set and item list are separate from this
 * instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class CloneableItemList implements Cloneable
{
	private ArrayList<ParagraphFormat8> items = new ArrayList<ParagraphFormat8>();
	private int depth;
	private AttributeSet attributes;

	CloneableItemList()
	{
		this.depth = 0;
		this.attributes = new AttributeSet();
	}

	final void add(ParagraphFormat8 item)
	{
		// Null items are dropped here instead of being stored.
		if (item == null) return;

		ListUtil.add(this.items, item);
	}

	final CloneableItemList deepCopy()
	{
		// Object.clone copies depth by value but shares the attributes and items references, so
		// the next steps replace both to give the copy its own attribute set and list.
		CloneableItemList shallow = (CloneableItemList) this.memberwiseClone();

		shallow.attributes = this.attributes.deepClone();

		if (shallow.items != null)
		{
			shallow.items = new ArrayList<ParagraphFormat8>();

			for (ParagraphFormat8 item : this.items)
			{
				// Each element is duplicated with its own copy method, so the new list does not
				// hold the original item objects.
				ListUtil.add(shallow.items, item.copy());
			}
		}

		return shallow;
	}

	final int getDepth()
	{
		return this.depth;
	}
	final void setDepth(int value)
	{
		this.depth = value;
	}
	final AttributeSet getAttributes()
	{
		return this.attributes;
	}
	/**
	 * Returns the live list, not a copy, so changes made through it affect this instance.
	 */
	final ArrayList<ParagraphFormat8> getItems()
	{
		return items;
	}

	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
