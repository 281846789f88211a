/*
 * Maps some font family names to a family to use in their place, through a static table filled
 * once when the class loads. The lookup is a single exact-key match, and a name with no entry
 * comes back unchanged.
 */
package com.belvovio.viewer.internal.fonts.fallback;

import com.belvovio.viewer.internal.arrays2.StringComparer;

import java.util.Map;
import java.util.TreeMap;

public class FontNameMap
{
	/**
	 * Because this is a TreeMap, keys are matched with the comparer from
	 * StringComparer.createCaseSensitive() rather than with equals and hashCode.
	 */
	private static Map<String, String> substitutes = new TreeMap<String, String>(StringComparer.createCaseSensitive());

	static
	{
		substitutes.put("Arabic Transparent", "Arial");
		substitutes.put("Arabic Transparent Bold", "Arial Bold");
		substitutes.put("Arial Baltic", "Arial");
		substitutes.put("Arial CE", "Arial");
		substitutes.put("Arial Cyr", "Arial");
		substitutes.put("Arial Greek1", "Arial");
		substitutes.put("Arial TUR", "Arial");
		substitutes.put("Courier New Baltic", "Courier New");
		substitutes.put("Courier New CE", "Courier New");
		substitutes.put("Courier New Cyr", "Courier New");
		substitutes.put("Courier New Greek", "Courier New");
		substitutes.put("Courier New TUR", "Courier New");
		// Keys match only whole names, so "Courier" here does not affect the longer "Courier New
		// ..." entries.
		substitutes.put("Courier", "Courier New");
		substitutes.put("David Transparent", "David");
		substitutes.put("FangSong_GB2312", "FangSong");
		substitutes.put("Fixed Miriam Transparent", "Miriam Fixed");
		substitutes.put("Helv", "MS Sans Serif");
		substitutes.put("Helvetica", "Arial");
		substitutes.put("KaiTi_GB2312", "KaiTi");
		substitutes.put("Miriam Transparent", "Miriam");
		substitutes.put("MS Shell Dlg", "Microsoft Sans Serif");
		substitutes.put("MS Shell Dlg 2", "Tahoma");
		substitutes.put("Rod Transparent", "Rod");
		substitutes.put("Tahoma Armenian", "Tahoma");
		substitutes.put("Times", "Times New Roman");
		substitutes.put("Times New Roman Baltic", "Times New Roman");
		substitutes.put("Times New Roman CE", "Times New Roman");
		substitutes.put("Times New Roman Cyr", "Times New Roman");
		substitutes.put("Times New Roman Greek", "Times New Roman");
		substitutes.put("Times New Roman TUR", "Times New Roman");
		substitutes.put("Tms Rmn", "MS Serif");
		// "Helv" maps to "MS Sans Serif", which has its own entry here. substitute does one lookup
		// only, so substitute("Helv") returns "MS Sans Serif", not "Microsoft Sans Serif".
		substitutes.put("MS Sans Serif", "Microsoft Sans Serif");
	}

	/**
	 * A null result from get means there is no entry, and the input is returned as given. For
	 * example, "Verdana" returns "Verdana", while "Times" returns "Times New Roman".
	 */
	public static String substitute(String fontName)
	{
		String obj = substitutes.get(fontName);
		if (obj == null)
		{
			return fontName;
		}
		else
		{
			return obj;
		}
	}
}
