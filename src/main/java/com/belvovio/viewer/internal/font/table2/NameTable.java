/*
 * Stores font name strings by name ID and language ID. Only IDs 1, 2, 4 and 6 are kept, each in an
 * insertion-ordered map; putName ignores any other ID and drops text that ByteEncoder.isValidText
 * rejects. A repeated language ID replaces the earlier name but keeps its original position in the
 * map. Lookups prefer language 1033 and otherwise take the first name stored. getName can also
 * derive a missing family name from the full name.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.port.toolkit.base.arrays.TextHelper;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;

import java.util.LinkedHashMap;
import java.util.Map;

public class NameTable
{
	private final Map<Integer, String> familyNames = new LinkedHashMap<Integer, String>();
	private final Map<Integer, String> subfamilyNames = new LinkedHashMap<Integer, String>();
	private final Map<Integer, String> fullNames = new LinkedHashMap<Integer, String>();
	private final Map<Integer, String> postScriptNames = new LinkedHashMap<Integer, String>();

	public void putName(int nameId, int languageId, String name)
	{
		if (!ByteEncoder.isValidText(name))
			return;
		Map<Integer, String> namesMap = getNameMap(nameId);
		if (namesMap != null)
			namesMap.put(languageId, name);
	}

	public String getName(int nameId)
	{
		String name = getEnglishName(nameId);
		// Example: with no family name, full name "Arial Bold" and subfamily "Bold", the result is
		// "Arial". If removing the subfamily would leave nothing, the full name is kept unchanged.
		if (name == null && nameId == 1)
		{
			// If the family name is missing then read the full name (4)
			// and remove the subfamily name (2) from it
			name = getEnglishName(4);
			if (!TextHelper.isNullOrEmpty(name))
			{
				String subFamilyName = getEnglishName(2);
				if (!TextHelper.isNullOrEmpty(subFamilyName))
				{
					// replace removes every occurrence of the subfamily text, not only a trailing
					// one.
					String trimmedName = name.replace(subFamilyName, "").trim();
					if (!TextHelper.isNullOrEmpty(trimmedName))
						name = trimmedName;
				}
			}
		}
		// Callers never get null; a missing name becomes an empty string.
		return name == null ? "" : name;
	}

	public String getEnglishName(int nameId)
	{
		Map<Integer, String> namesMap = getNameMap(nameId);
		if (namesMap == null)
			return null;

		if (namesMap.size() <= 0)
			return null;

		String name = namesMap.get(1033);
		if (name == null)
			name = firstValue(namesMap);

		return name;
	}

	public String getLocalizedName(int nameId, int languageId)
	{
		Map<Integer, String> namesMap = getNameMap(nameId);
		if (namesMap == null)
			return null;

		if (namesMap.size() <= 0)
			return null;
		// Unlike getEnglishName, this method does not fall back to English or to the first name.
		return namesMap.get(languageId);
	}

	public String[] getAllNames(int nameId)
	{
		Map<Integer, String> namesMap = getNameMap(nameId);
		if (namesMap == null)
			return null;

		// The result is null only for an unsupported ID. A supported ID with no names yields an
		// empty array.
		String[] names = new String[namesMap.size()];
		int index = 0;
		for (String name : namesMap.values())
		{
			names[index] = name;
			index++;
		}
		return names;
	}

	public FontEntry[] getFontNameMappings()
	{
		// Both IDs are always mapped by getNameMap, so the size checks below cannot meet null.
		Map<Integer, String> narrowFontIds = getNameMap(4);
		Map<Integer, String> familyNames = getNameMap(1);
		// Both full names and family names are required
		if (narrowFontIds.size() == 0 || familyNames.size() == 0)
			return null;

		FontEntry[] mappings = new FontEntry[narrowFontIds.size()];
		int i = 0;
		// One mapping is built per full-name language. The family name comes from the same
		// language if present, otherwise English, otherwise the first stored.
		for (Map.Entry<Integer, String> entry : narrowFontIds.entrySet())
		{
			String name = familyNames.get(entry.getKey());
			if (name == null)
				name = familyNames.get(1033); // English
			if (name == null)
				name = firstValue(familyNames);

			mappings[i++] = new FontEntry(name, entry.getValue());
		}

		return mappings;
	}

	private Map<Integer, String> getNameMap(int nameId)
	{
		switch (nameId)
		{
			case 1:
				return familyNames;
			case 2:
				return subfamilyNames;
			case 4:
				return fullNames;
			case 6:
				return postScriptNames;
			default:
				return null;
		}
	}

	private static String firstValue(Map<Integer, String> namesMap)
	{
		for (String name : namesMap.values())
			return name;
		return null;
	}
}
