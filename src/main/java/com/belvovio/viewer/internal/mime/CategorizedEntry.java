package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/// <summary>
/// Represents a categorized entry.
/// </summary>
public class CategorizedEntry implements Comparable
{
	/// <summary>
	/// Gets/sets whether the entry is the latest one of its category.
	/// </summary>
	public final boolean isLatest()
	{
		return latest;
	}
	public final void setLatest(boolean value)
	{
		latest = value;
	}
	private boolean latest;

	/// <summary>
	/// Gets/sets the entry category.
	/// </summary>
	public final EntryCategory getCategory()
	{
		return category;
	}
	public final void setCategory(EntryCategory value)
	{
		category = value;
	}
	private EntryCategory category;

	/// <summary>
	/// Gets/sets whether the entry is hidden.
	/// </summary>
	public final boolean isHidden()
	{
		return hidden;
	}
	public final void setHidden(boolean value)
	{
		hidden = value;
	}
	private boolean hidden;

	/// <summary>
	/// Gets/sets the entry name.
	/// </summary>
	public final String getName()
	{
		return name;
	}
	public final void setName(String value)
	{
		name = value;
	}
	private String name;

	/// <summary>
	/// Gets/sets the entry title.
	/// </summary>
	public final String getTitle()
	{
		return title;
	}
	public final void setTitle(String value)
	{
		title = value;
	}
	private String title;

	/// <summary>
	/// Gets/sets the entry key.
	/// </summary>
	public final String getKey()
	{
		return key;
	}
	public final void setKey(String value)
	{
		key = value;
	}
	private String key;

	/// <summary>
	/// Gets/sets the entry alias.
	/// </summary>
	public final String getAlias()
	{
		return alias;
	}
	public final void setAlias(String value)
	{
		alias = value;
	}
	private String alias;

	/// <summary>
	/// Gets/sets the entry path.
	/// </summary>
	public final String getPath()
	{
		return path;
	}
	public final void setPath(String value)
	{
		path = value;
	}
	private String path;

	/// <summary>
	/// Gets/sets the entry description.
	/// </summary>
	public final String getDescription()
	{
		return description;
	}
	public final void setDescription(String value)
	{
		description = value;
	}
	private String description;

	/// <summary>
	/// Gets/sets the entry source.
	/// </summary>
	public final String getSource()
	{
		return source;
	}
	public final void setSource(String value)
	{
		source = value;
	}
	private String source;

	/// <summary>
	/// Gets/sets the entry notes.
	/// </summary>
	public final String getNotes()
	{
		return notes;
	}
	public final void setNotes(String value)
	{
		notes = value;
	}
	private String notes;

	/// <summary>
	/// Serializes the entry to a string.
	/// </summary>
	@Override
	public String toString()
	{
		return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] {getCategory(), getName(), getTitle(), getNotes(), getDescription(),
				getSource()});
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	/// <summary>
	/// Checks whether this instance is identical to the specified object.
	/// </summary>
	public final boolean sameAs(CategorizedEntry other)
	{
		if (other == null)
		{
			return false;
		}
		return StringHelper.valueEquals(toString(), other.toString());
	}

	/// <summary>
	/// Checks whether this instance is identical to the specified object.
	/// </summary>
	@Override
	public boolean equals(Object other)
	{
		if (other == null)
		{
			return false;
		}
		if (!TypeHelper.is(other, CategorizedEntry.class))
		{
			return false;
		}
		return sameAs((CategorizedEntry) other);
	}

	/// <summary>
	/// Compares this instance to the specified object.
	/// </summary>
	public int compareWith(CategorizedEntry other)
	{
		if (other == null)
		{
			return 1;
		}
		return StringHelper.compareWithComparison(toString(), other.toString(), (short)3);
	}

	/// <summary>
	/// Compares this instance to the specified object.
	/// </summary>
	@Override
	public int compareTo(Object other)
	{
		return compareWith((CategorizedEntry) other);
	}
}
