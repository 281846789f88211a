/*
 * Stores font name strings in four maps chosen by the id passed as platformId: 1 family, 2
 * subfamily, 4 full and 6 PostScript names. Each map is keyed by language id and keeps insertion
 * order. addName ignores other ids, and the getters return null for them. Lookups prefer language
 * 0x0409 and otherwise take the first name added.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;

import java.util.LinkedHashMap;
import java.util.Map;

public class NameTable
{
	private final Map<Integer, String> familyNames = new LinkedHashMap<>();
	private final Map<Integer, String> subfamilyNames = new LinkedHashMap<>();
	private final Map<Integer, String> fullNames = new LinkedHashMap<>();
	private final Map<Integer, String> postScriptNames = new LinkedHashMap<>();

	public void addName(int platformId, int languageId, String value)
	{
		// Values that fail ImageReader2.isNotEmpty are dropped. A repeated language id replaces
		// the text but keeps its first position.
		if (!ImageReader2.isNotEmpty(value))
			return;

		Map<Integer, String> map = getNameMap(platformId);

		if (map != null)
			map.put(languageId, value);
	}

	public String getFamilyName(int platformId)
	{
		String name = getDefaultName(platformId);

		// fall back to the full name with the subfamily name removed
		if (name == null && platformId == 1)
		{
			// For example, full name "Foo Bold" with subfamily "Bold" yields "Foo". If removing
			// the subfamily leaves nothing, the full name is kept. If no name is found at all, the
			// method returns an empty string.
			name = getDefaultName(4);
			if (!StringUtils.isNullOrEmpty(name))
			{
				String subfamilyName = getDefaultName(2);
				if (!StringUtils.isNullOrEmpty(subfamilyName))
				{
					String boldItalicName = name.replace(subfamilyName, "").trim();
					if (!StringUtils.isNullOrEmpty(boldItalicName))
					{
						name = boldItalicName;
					}
				}
			}
		}

		return name == null ? "" : name;
	}

	public String getDefaultName(int platformId)
	{
		Map<Integer, String> map = getNameMap(platformId);

		if (map == null)
			return null;

		if (map.size() <= 0)
			return null;

		String name = map.get(0x0409);
		if (name == null)
			name = firstValue(map);

		return name;
	}

	public String getNameForLanguage(int platformId, int languageId)
	{
		Map<Integer, String> map = getNameMap(platformId);

		if (map == null)
			return null;

		if (map.size() <= 0)
			return null;

		return map.get(languageId);
	}

	public String[] getAllNames(int platformId)
	{
		Map<Integer, String> map = getNameMap(platformId);

		if (map == null)
			return null;

		// An unknown id returns null, but a known id with no names returns an empty array.
		String[] names = new String[map.size()];
		int i = 0;

		for (String name : map.values())
		{
			names[i++] = name;
		}

		return names;
	}

	public FontEntry[] getLocalizedNames()
	{
		Map<Integer, String> fullNames = getNameMap(4);
		Map<Integer, String> familyNames = getNameMap(1);

		// Builds one entry per full name, paired with the family name of the same language, else
		// language 0x0409, else the first family name. Returns null if either map is empty.
		if (fullNames.size() == 0 || familyNames.size() == 0)
			return null;

		FontEntry[] entries = new FontEntry[fullNames.size()];
		int i = 0;

		for (Map.Entry<Integer, String> entry : fullNames.entrySet())
		{
			String familyName = familyNames.get(entry.getKey());
			if (familyName == null)
				familyName = familyNames.get(0x0409);
			if (familyName == null)
				familyName = firstValue(familyNames);

			entries[i++] = new FontEntry(familyName, entry.getValue());
		}

		return entries;
	}

	private Map<Integer, String> getNameMap(int platformId)
	{
		switch (platformId)
		{
			case 1:
				return familyNames;
			case 2:
				return subfamilyNames;
			case 4:
				return fullNames;
			case 6:
				return postScriptNames;
		}
		return null;
	}

	private static String firstValue(Map<Integer, String> map)
	{
		for (String value : map.values())
		{
			return value;
		}

		return null;
	}
}
