package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.collections.generic.ItemList;

class NameTable
{

	private String name;
	private final ItemList<NameEntry> entries;
	private String location;

	private NameTable()
	{
		entries = new ItemList<NameEntry>();
	}

	NameTable(String name)
	{
		this();
		this.name = name;
	}

	/// <summary>
	/// Set table's location
	/// </summary>
	/// <param name="location">Table's location</param>
	final void setLocation(String location)
	{
		this.location = location;
	}

	public final String getName()
	{
		return name;
	}

	/// <summary>
	/// Adds a copy of the entry to the table
	/// </summary>
	/// <param name="name">Name of the entry</param>
	/// <param name="text">Text of the entry</param>
	/// <param name="location">Location of the entry</param>
	final void addEntry(String name, String text, String location)
	{
		NameEntry item = new NameEntry();
		item.name = name;
		item.text = text;
		item.location = location;

		entries.addItem(item.copy());
	}

	/// <summary>
	/// Entries of the table.
	/// </summary>
	final ItemList<NameEntry> getEntries()
	{
		return entries;
	}
}
