/*
 * Models an entry category as a value keyed by its display text, with three shared instances built
 * from decoded tags when the class loads. The display is the tag itself, except that a secondary
 * tag with a non-empty argument is formatted together with that argument. Hashing and equality
 * both use the display text, so two instances are equal whenever their displays match.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/// <summary>
/// Enumerates available categories of entries.
/// </summary>
public class EntryCategory
{
	/**
	 * These tags must stay above the shared instances. Static fields initialize in textual order,
	 * and the constructor calls equals on SECONDARY_TAG, which would otherwise still be null.
	 */
	public static final String DEFAULT_TAG = StringDecoder.decode(new byte[]{});
	public static final String PRIMARY_TAG = StringDecoder.decode(new byte[]{});
	public static final String SECONDARY_TAG = StringDecoder.decode(new byte[]{});

	public static EntryCategory getDefault()
	{
		return DEFAULT;
	}
	private static final EntryCategory DEFAULT = new EntryCategory(DEFAULT_TAG, StringHelper.empty);

	public static EntryCategory getPrimary()
	{
		return PRIMARY;
	}
	private static final EntryCategory PRIMARY = new EntryCategory(PRIMARY_TAG, StringHelper.empty);

	public static EntryCategory getSecondary()
	{
		return SECONDARY;
	}
	private static final EntryCategory SECONDARY = new EntryCategory(SECONDARY_TAG, StringHelper.empty);

	private final String tag;
	private final String argument;
	/**
	 * Cached from display in the constructor, so it agrees with matches, which also compares
	 * display text.
	 */
	private final int hash;
	private final String display;

	EntryCategory(String itemTag, String arg)
	{
		this.tag = itemTag;
		this.argument = arg;

		if (!SECONDARY_TAG.equals(itemTag))
		{
			this.display = itemTag;
		}
		else
		{
			if (StringHelper.isNullOrEmpty(arg))
			{
				this.display = itemTag;
			}
			else
			{
				this.display = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] {SECONDARY_TAG, argument});
			}
		}

		this.hash = display.hashCode();
	}

	public final String getTag()
	{
		return tag;
	}

	@Override
	public String toString()
	{
		return display;
	}

	@Override
	public int hashCode()
	{
		return hash;
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == null)
		{
			return false;
		}
		EntryCategory t = TypeHelper.as(other, EntryCategory.class);
		return t != null && matches(t);
	}

	/// <summary>
	/// Checks whether the two categories are identical.
	/// </summary>
	public static boolean areEqual(EntryCategory first, EntryCategory second)
	{
		// Two nulls count as equal; a single null does not.
		if (first == null && second == null)
		{
			return true;
		}
		if (first == null || second == null)
		{
			return false;
		}
		return first.matches(second);
	}

	/// <summary>
	/// Checks whether this instance is identical to the specified object.
	/// </summary>
	public boolean matches(EntryCategory other)
	{
		if (other == null)
		{
			return false;
		}
		return StringHelper.valueEquals(toString(), other.toString());
	}
}
