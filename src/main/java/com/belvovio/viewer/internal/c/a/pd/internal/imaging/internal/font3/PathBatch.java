/*
 * Keeps the strings of a font's name table for four name IDs, each held in its own map keyed by
 * language ID. addName files a string under its name ID and language when the value passes
 * GlyphFlagDecoder.isValid. Lookups pick US English (1033) when present and otherwise the first
 * stored value. getDescriptors pairs each full name with a family name of the same language to
 * build FontDescriptor objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontdata.GlyphFlagDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class PathBatch
{
	/**
	 * Each map is keyed by language ID (for example 1033) and holds String values.
	 */
	private final AttributeMap familyNames = new AttributeMap();
	private final AttributeMap subfamilyNames = new AttributeMap();
	private final AttributeMap fullNames = new AttributeMap();
	private final AttributeMap postScriptNames = new AttributeMap();
	
	/**
	 * type is the name ID (1, 2, 4 or 6) and id is the language key. Invalid values and other name
	 * IDs are dropped silently.
	 */
	public final void addName(int type, int id, String value)
	{
		if (!GlyphFlagDecoder.isValid(value))
		{
			return;
		}
		
		AttributeMap nameTable = getNameTable(type);
		if (nameTable != null)
		{
			nameTable.put(id, value);
		}
	}
	
	/**
	 * Same lookup as findName, but a missing name throws InvalidOperationException instead of
	 * returning null.
	 */
	public final String requireName(int id)
	{
		String name = findName(id);
		if (name == null)
		{
			throw new InvalidOperationException("Requested a name string that is not present in the font.");
		}
		
		return name;
	}
	
	/**
	 * Here id is the name ID. It returns null for an unknown ID or an empty table; for example, a
	 * table holding only language 1036 returns that value, because 1033 is absent.
	 */
	public final String findName(int id)
	{
		AttributeMap nameTable = getNameTable(id);
		if (nameTable == null)
		{
			return null;
		}
		
		if (nameTable.size() <= 0)
		{
			return null;
		}
		
		String value = (String)nameTable.get(1033); // 1033 is US English
		if (value == null)
		{
			value = (String)firstValue(nameTable); // if US English not found, just return the first value
		}
		
		return value;
	}
	
	public final String findNameByLanguage(int nameId, int languageId)
	{
		AttributeMap nameTable = getNameTable(nameId);
		if (nameTable == null)
		{
			return null;
		}
		
		if (nameTable.size() <= 0)
		{
			return null;
		}
		
		// Returns null when there is no entry for that language, with no fallback to 1033 or the
		// first value.
		return TypeHelper.tryCast(nameTable.get(languageId), String.class);
	}
	
	/**
	 * Returns null for an unknown name ID and an empty array for a known but empty table.
	 */
	public final String[] getAllNames(int id)
	{
		AttributeMap nameTable = getNameTable(id);
		if (nameTable == null)
		{
			return null;
		}
		
		String[] names = new String[nameTable.size()];
		int i = 0;
		Iterator iterator = nameTable.values().iterator();
		try
		{
			while (iterator.hasNext())
			{
				names[i] = (String)iterator.next();
				i++;
			}
		}
		finally
		{
			// The iterator is disposed in finally when it implements Disposable, so it is released
			// even if a cast fails partway.
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		
		return names;
	}
	
	/**
	 * Returns null unless both full names (ID 4) and family names (ID 1) are present. Otherwise it
	 * returns one descriptor for each full-name language.
	 */
	public final FontDescriptor[] getDescriptors()
	{
		AttributeMap fullNameTable = getNameTable(4);
		AttributeMap families = getNameTable(1);
		if (fullNameTable.size() != 0 && families.size() != 0)
		{
			FontDescriptor[] fonts = new FontDescriptor[fullNameTable.size()];
			int i = 0;
			Iterator iterator = fullNameTable.iterator();
			try
			{
				while (iterator.hasNext())
				{
					AttributeEntry fullName = (AttributeEntry)iterator.next();
					String family = (String)families.get(fullName.getKey());
					// Family fallback order: same language as the full name, then 1033, then any
					// stored family.
					if (family == null)
					{
						family = (String)families.get(1033); // 1033 is US English
					}
					if (family == null)
					{
						family = (String)firstValue(families); // if US English not found, just return the first value
					}
					
					fonts[i++] = new FontDescriptor(family, (String)fullName.getValue());
				}
			}
			finally
			{
				if (TypeHelper.isInstance(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
			
			return fonts;
		}
		
		return null;
	}
	
	/**
	 * Known IDs map to 1 family, 2 subfamily, 4 full name and 6 PostScript name; any other ID
	 * yields null, which callers treat as "not present".
	 */
	private AttributeMap getNameTable(int type)
	{
		switch (type)
		{
			case 1:
			{
				return familyNames;
			}
			case 2:
			{
				return subfamilyNames;
			}
			case 4:
			{
				return fullNames;
			}
			case 6:
			{
				return postScriptNames;
			}
		}
		
		return null;
	}
	
	private static Object firstValue(AttributeMap map)
	{
		Iterator iterator = map.values().iterator();
		try
		{
			if (!iterator.hasNext())
			{
				return null;
			}
			
			return iterator.next();
		}
		finally
		{
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}
}
