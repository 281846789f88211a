/*
 * Collects font name strings into four maps chosen by name id (1, 2, 4 and 6), each keyed by the
 * integer passed as platformId, and answers lookups with fallbacks. LinkedHashMap keeps insertion
 * order, so every first-value fallback returns the earliest name added. Other name ids are dropped
 * on add and yield null on lookup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.util.LinkedHashMap;
import java.util.Map;

public class NameTable
{
	private final Map<Integer, String> familyNames;
	private final Map<Integer, String> subfamilyNames;
	private final Map<Integer, String> fullNames;
	private final Map<Integer, String> postScriptNames;
	
	public NameTable()
	{ 
		this.familyNames = new LinkedHashMap<Integer, String>();
		this.subfamilyNames = new LinkedHashMap<Integer, String>();
		this.fullNames = new LinkedHashMap<Integer, String>();
		this.postScriptNames = new LinkedHashMap<Integer, String>();
	}
	
	/**
	 * Names failing TextUtils.hasText are skipped, and a later name with the same id and key
	 * overwrites the earlier one.
	 */
	public void addName(int nameId, int platformId, String name)
	{
		if (!TextUtils.hasText(name))
			return;
		
		Map<Integer, String> map = selectNameMap(nameId);
		if (map != null)
			map.put(platformId, name);
	}
	
	public String getDisplayName(int nameId)
	{
		String text = getDefaultName(nameId);
		if (text == null && nameId == 1)
		{
			// Derive the family name from the full name minus the subfamily name.
			text = getDefaultName(4);
			// For full name "Sample Bold" and subfamily "Bold", removing the subfamily and
			// trimming gives "Sample"; if that leaves nothing, the full name is kept.
			if (!StringExtensions.isNullOrEmpty(text))
			{
				String sub = getDefaultName(2);
				if (!StringExtensions.isNullOrEmpty(sub))
				{
					String dup = text.replace(sub, "").trim();
					if (!StringExtensions.isNullOrEmpty(dup))
					{
						text = dup;
					}
				}
			}
		}

		// Never returns null, so callers can use the result directly.
		return text != null ? text : "";
	}
	
	public String getDefaultName(int nameId)
	{
		Map<Integer, String> map = selectNameMap(nameId);
		if (map == null)
			return null;

		if (map.size() <= 0)
			return null;

		// 1033 is the English (United States) language id
		String s = map.get(1033);
		
		// Without that key the earliest added entry is used.
		if (s == null)
			s = firstValue(map);
	
		return s;
	}

	public String getNameForLanguage(int nameId, int languageId)
	{
		Map<Integer, String> map = selectNameMap(nameId);
		if (map == null)
			return null;

		if (map.size() <= 0)
			return null;
		
		return map.get(languageId);
	}
	
	public String[] getAllNames(int nameId)
	{
		Map<Integer, String> nameMap = selectNameMap(nameId);
		if (nameMap == null)
		{
			return null;
		}

		// Returns an empty array, not null, when the id is known but no names were added.
		String[] result = new String[nameMap.size()];

		int index = 0;
		for (String value : nameMap.values())
		{
			result[index] = value;
			index++;
		}

		return result;
	}
	
	public Descriptor[] getNameRecords()
	{
		Descriptor[] result = null;
		
		Map<Integer, String> psNames = selectNameMap(4);
		Map<Integer, String> names = selectNameMap(1);

		// Pairs each full name (id 4) with the family name under the same key, falling back to key
		// 1033 and then the first family name; null if either map is empty.
		if (psNames.size() == 0 || names.size() == 0)
			return null;

		result = new Descriptor[psNames.size()];

		int index = 0;
		for (Map.Entry<Integer, String> ps : psNames.entrySet())
		{
			String name = names.get(ps.getKey());

			if (name == null)
				name = names.get(1033);

			if (name == null)
				name = firstValue(names);

			result[index++] = new Descriptor(name, ps.getValue());
		}

		return result;
	}
	
	private Map<Integer, String> selectNameMap(int nameId)
	{
		switch (nameId)
		{
			case 1:
				return this.familyNames;
			
			case 2:
				return this.subfamilyNames;

			case 4:
				return this.fullNames;

			case 6:
				return this.postScriptNames;

			default:
				return null;
		}
	}
	
	private static String firstValue(Map<Integer, String> map)
	{
		for (String s : map.values())
			return s;
		
		return null;
	}
}
