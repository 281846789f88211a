/*
 * Holds a style's entries, slots, name and alias alongside the item map kept by PropertyHolder,
 * and builds copies through deepCopy, which clones the fields and then replaces both arrays and
 * the item map.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleDefinition2 extends PropertyHolder implements Cloneable
{
	private StyleEntry[] entries;
	private ItemList4[] slots;
	private String name;
	private String alias;
	
	StyleDefinition2()
	{
		
	}
	
	/**
	 * Every element of entries and slots must be non-null, since copy() is called on each; a null
	 * array stays null in the result.
	 */
	final StyleDefinition2 deepCopy()
	{
		StyleDefinition2 local = (StyleDefinition2) memberwiseClone();
		if (this.entries != null)
		{
			local.entries = new StyleEntry[this.entries.length];
			for (int i = 0; i < this.entries.length; i++)
			{
				local.entries[i] = this.entries[i].copy();
			}
		}
		if (this.slots != null)
		{
			local.slots = new ItemList4[this.slots.length];
			for (int i = 0; i < this.slots.length; i++)
			{
				local.slots[i] = this.slots[i].copy();
			}
		}
		
		// Swaps the item map reference inherited from the shallow clone for the result of
		// getMapCopy().
		local.setItems(this.getMapCopy());
		return local;
	}
	
	final StyleEntry[] getEntries()
	{
		return this.entries;
	}
	
	final void setEntries(StyleEntry[] value)
	{
		this.entries = value;
	}
	
	final ItemList4[] getSlots()
	{
		return this.slots;
	}
	
	final void setSlots(ItemList4[] value)
	{
		this.slots = value;
	}
	
	final String getName()
	{
		return this.name;
	}
	
	final void setName(String value)
	{
		this.name = value;
	}
	
	final String getAlias()
	{
		return this.alias;
	}
	
	final void setAlias(String value)
	{
		this.alias = value;
	}
	
	private Object memberwiseClone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException x)
		{
			throw new IllegalStateException(x);
		}
	}
}
