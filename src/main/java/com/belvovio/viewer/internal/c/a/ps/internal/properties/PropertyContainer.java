/*
 * Base for objects that expose their fields as a list of PropertyEntry items, which subclasses
 * fill in their constructors. Lookups by name go through each entry's getter, so results follow
 * the subclass fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

public abstract class PropertyContainer
{

	protected final EntryIterable<PropertyEntry> items;

	/*
	 * Index of this container; initialized to -1
	 */
	private int index;

	public final int getIndex()
	{
		return index;
	}

	public final void setIndex(int value)
	{
		index = value;
	}

	private Dictionary2<String, Object> attributes;

	public final Dictionary2<String, Object> getAttributes()
	{
		return attributes;
	}

	public final void setAttributes(Dictionary2<String, Object> value)
	{
		attributes = value;
	}

	public final PropertyEntry[] getItemArray()
	{
		return items.toArray(new PropertyEntry[0]);
	}

	/**
	 * Subclass constructors call super first, so items exists before they add entries.
	 */
	public PropertyContainer()
	{
		setIndex(-1);
		setAttributes(new Dictionary2<String, Object>());
		items = new EntryIterable<PropertyEntry>();
	}

	/*
	 * Returns the value of the first entry whose first tag equals the given name, or null
	 */
	public final Object getValueByName(String name)
	{
		// Entries are scanned in registration order and the first whose first tag matches wins;
		// every entry needs at least one tag because tags[0] is read. A null result means either
		// no match or a null field.
		for (int i = 0; i < items.size(); i++)
		{
			PropertyEntry item = items.get_Item(i);

			if (StringFormatter.areEqual(item.getTags()[0], name))
			{
				return item.getGetter().execute();
			}
		}

		return null;
	}

}
