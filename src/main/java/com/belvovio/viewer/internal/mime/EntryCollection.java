package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.mime.runtime.collections.generic.IGenericEnumerator;
import com.belvovio.viewer.internal.mime.runtime.collections.generic.IGenericList;
import java.util.Iterator;

/// <summary>
/// Represents a collection of categorized entries.
/// </summary>
public class EntryCollection implements IGenericList
{
	private final ItemList<CategorizedEntry> entries = new ItemList<CategorizedEntry>();

	/// <summary>
	/// Returns a primary entry (or null if none).
	/// </summary>
	public final CategorizedEntry findPrimary()
	{
		for (Iterator iterator = this.iterator(); iterator.hasNext();)
		{
			CategorizedEntry entry = (CategorizedEntry) iterator.next();
			if (EntryCategory.areEqual(entry.getCategory(), EntryCategory.getPrimary()) && entry.isLatest())
			{
				return entry;
			}
		}
		return null;
	}

	public final void addPrimary(CategorizedEntry entry)
	{
		Preconditions.requireNonNull(entry, StringDecoder.decode(new byte[]{}));
		entry.setCategory(EntryCategory.getPrimary());
		entry.setLatest(true);
		addAndSupersede(entry); // mark all other entries with the same category as non-latest
	}

	/// <summary>
	/// Returns a secondary entry (or null if none).
	/// </summary>
	public final CategorizedEntry findSecondary()
	{
		for (Iterator iterator = this.iterator(); iterator.hasNext();)
		{
			CategorizedEntry entry = (CategorizedEntry) iterator.next();
			if (EntryCategory.areEqual(entry.getCategory(), EntryCategory.getSecondary()) && entry.isLatest())
			{
				return entry;
			}
		}
		return null;
	}

	public final void addSecondary(CategorizedEntry entry)
	{
		entry.setCategory(EntryCategory.getSecondary());
		entry.setLatest(true);
		addAndSupersede(entry); // mark all other entries with the same category as non-latest
	}

	/// <summary>
	/// Returns a default entry (or null if none).
	/// </summary>
	public final CategorizedEntry findDefault()
	{
		for (Iterator iterator = this.iterator(); iterator.hasNext();)
		{
			CategorizedEntry entry = (CategorizedEntry) iterator.next();
			if (EntryCategory.areEqual(entry.getCategory(), EntryCategory.getDefault()) && entry.isLatest())
			{
				return entry;
			}
		}
		return null;
	}

	public final void addDefault(CategorizedEntry entry)
	{
		entry.setCategory(EntryCategory.getDefault());
		entry.setLatest(true);
		addAndSupersede(entry); // mark all other entries with the same category as non-latest
	}

	/// <summary>
	/// Adds the entry to the collection. If the entry is the latest one, all entries from the collection with the same category are marked as non-latest.
	/// </summary>
	public final void addAndSupersede(CategorizedEntry entry)
	{
		if (entry.isLatest())
		{
			for (CategorizedEntry item : entries)
			{
				if (EntryCategory.areEqual(item.getCategory(), entry.getCategory()))
				{
					item.setLatest(false);
				}
			}
		}

		entries.addItem(entry);
	}

	/// <summary>
	/// Inserts the entry to the collection. If the entry is the latest one, all entries from the collection with the same category are marked as non-latest.
	/// </summary>
	public final void insertEntry(int index, CategorizedEntry entry)
	{
		if (entry.isLatest())
		{
			for (CategorizedEntry item : entries)
			{
				if (EntryCategory.areEqual(item.getCategory(), entry.getCategory()))
				{
					item.setLatest(false);
				}
			}
		}

		entries.insertItem(index, entry);
	}

	/// <summary>
	/// Returns the element at the specified index.
	/// </summary>
	public final CategorizedEntry getEntry(int index)
	{
		return entries.get_Item(index);
	}

	/// <summary>
	/// Replaces the element at the specified index with the given entry.
	/// </summary>
	public final void setEntry(int index, CategorizedEntry entry)
	{
		if (entry.isLatest())
		{
			for (CategorizedEntry item : entries)
			{
				if (EntryCategory.areEqual(item.getCategory(), entry.getCategory()))
				{
					item.setLatest(false);
				}
			}
		}

		entries.set_Item(index, entry);
	}

	/// <summary>
	/// Determines whether or not the entry exists within the collection.
	/// </summary>
	public final boolean containsEntry(CategorizedEntry entry)
	{
		return entries.containsItem(entry);
	}

	/// <summary>
	/// Removes every entry from the collection.
	/// </summary>
	@Override
	public final void clear()
	{
		entries.clear();
	}

	/// <summary>
	/// Returns index of the entry within the collection.
	/// </summary>
	public final int indexOfEntry(CategorizedEntry entry)
	{
		return entries.indexOf(entry);
	}

	/// <summary>
	/// Removes the passed entry from the collection.
	/// </summary>
	public final boolean removeEntry(CategorizedEntry entry)
	{
		return entries.removeItem(entry);
	}

	/// <summary>
	/// Removes the element at the specified index from the collection.
	/// </summary>
	@Override
	public final void removeAt(int index)
	{
		entries.removeAt(index);
	}

	/// <summary>
	/// Determines whether or not the collection is read-only.
	/// </summary>
	@Override
	public final boolean isReadOnly()
	{
		return entries.isReadOnly();
	}

	/// <summary>
	/// Copies the entries in this collection to an array at a specified index position.
	/// </summary>
	public final void copyEntriesTo(CategorizedEntry[] array, int arrayIndex)
	{
		entries.copyToTArray(array, arrayIndex);
	}

	/// <summary>
	/// Retrieves the number of entries in the collection.
	/// </summary>
	@Override
	public final int size()
	{
		return entries.size();
	}

	/// <summary>
	/// Returns an enumerator that iterates through the collection.
	/// </summary>
	@Override
	public final IGenericEnumerator<CategorizedEntry> iterator()
	{
		return entries.iterator();
	}

	public void addEntry(CategorizedEntry element)
	{
		addAndSupersede(element);
	}

	public boolean discardEntry(CategorizedEntry element)
	{
		return removeEntry(element);
	}

	public void insertEntryAt(int index, CategorizedEntry element)
	{
		insertEntry(index, element);
	}

	public int positionOf(CategorizedEntry element)
	{
		return indexOfEntry(element);
	}

	public boolean hasEntry(CategorizedEntry item)
	{
		return containsEntry(item);
	}

	public void copyEntriesToArray(CategorizedEntry[] array, int arrayIndex)
	{
		copyEntriesTo(array, arrayIndex);
	}

	@Override
	public void set_Item(int index, Object value)
	{
		setEntry(index, (CategorizedEntry) value);
	}

	@Override
	public Object get_Item(int index)
	{
		return getEntry(index);
	}

	@Override
	public void insertItem(int index, Object item)
	{
		insertEntryAt(index, (CategorizedEntry) item);
	}

	@Override
	public int indexOfItem(Object item)
	{
		return positionOf((CategorizedEntry) item);
	}

	@Override
	public boolean removeItem(Object item)
	{
		return discardEntry((CategorizedEntry) item);
	}

	@Override
	public void copyToTArray(Object[] array, int arrayIndex)
	{
		copyEntriesToArray((CategorizedEntry[]) array, arrayIndex);
	}

	@Override
	public boolean containsItem(Object item)
	{
		return hasEntry((CategorizedEntry) item);
	}

	@Override
	public void addItem(Object item)
	{
		addEntry((CategorizedEntry) item);
	}
}
