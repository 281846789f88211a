/*
 * Maps variant and legacy font family names, such as script-suffixed ones like "Arial Cyr", to a
 * base family name. The table is filled once when the class initializes, and resolveAlias reads it
 * with a single lookup, falling back to the name it was given.
 */
package com.belvovio.viewer.internal.rendering.core.text.layout.fonts;

import com.belvovio.viewer.internal.c.a.t.b.arrays.StringComparer;

import java.util.Map;
import java.util.TreeMap;

public class FontAliases {
	/**
	 * Keys are compared with the culture comparer rather than String.equals, so whether two
	 * spellings hit the same entry depends on that comparer.
	 */
	private static Map<String, String> aliasMap = new TreeMap<String, String>(StringComparer.createCultureComparer());

	static {
		aliasMap.put("Arabic Transparent", "Arial");
		aliasMap.put("Arabic Transparent Bold", "Arial Bold");
		aliasMap.put("Arial Baltic", "Arial");
		aliasMap.put("Arial CE", "Arial");
		aliasMap.put("Arial Cyr", "Arial");
		aliasMap.put("Arial Greek1", "Arial");
		aliasMap.put("Arial TUR", "Arial");
		aliasMap.put("Courier New Baltic", "Courier New");
		aliasMap.put("Courier New CE", "Courier New");
		aliasMap.put("Courier New Cyr", "Courier New");
		aliasMap.put("Courier New Greek", "Courier New");
		aliasMap.put("Courier New TUR", "Courier New");
		aliasMap.put("Courier", "Courier New");
		aliasMap.put("David Transparent", "David");
		aliasMap.put("FangSong_GB2312", "FangSong");
		aliasMap.put("Fixed Miriam Transparent", "Miriam Fixed");
		aliasMap.put("Helv", "MS Sans Serif");
		aliasMap.put("Helvetica", "Arial");
		aliasMap.put("KaiTi_GB2312", "KaiTi");
		aliasMap.put("Miriam Transparent", "Miriam");
		aliasMap.put("MS Shell Dlg", "Microsoft Sans Serif");
		aliasMap.put("MS Shell Dlg 2", "Tahoma");
		aliasMap.put("Rod Transparent", "Rod");
		aliasMap.put("Tahoma Armenian", "Tahoma");
		aliasMap.put("Times", "Times New Roman");
		aliasMap.put("Times New Roman Baltic", "Times New Roman");
		aliasMap.put("Times New Roman CE", "Times New Roman");
		aliasMap.put("Times New Roman Cyr", "Times New Roman");
		aliasMap.put("Times New Roman Greek", "Times New Roman");
		aliasMap.put("Times New Roman TUR", "Times New Roman");
		aliasMap.put("Tms Rmn", "MS Serif");
		// Lookups are not chained: "Helv" resolves to "MS Sans Serif" and stops there, even though
		// that name has its own entry here.
		aliasMap.put("MS Sans Serif", "Microsoft Sans Serif");
	}

	/**
	 * 将特定字体名转换为系统字体名，如果不在Map中则返回原字体名
	 * 
	 * @param fontName
	 *            字体名
	 * @return 字体名
	 */
	public static String resolveAlias(String fontName) {
		String resolvedAlias = aliasMap.get(fontName);

		// A missing entry yields null from the map, so a name with no entry, such as "Verdana",
		// comes back unchanged.
		return resolvedAlias == null ? fontName : resolvedAlias;
	}
}
