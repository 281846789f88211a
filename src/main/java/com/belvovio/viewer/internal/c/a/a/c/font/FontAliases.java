/*
 * Maps legacy or locale-suffixed font family names to the family they should render with, using a
 * static table filled once when the class loads. resolveAlias is the only way in: it returns the
 * mapped name when the table has an entry and otherwise hands back the input untouched, so callers
 * can pass every requested name through it.
 */
package com.belvovio.viewer.internal.c.a.a.c.font;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringComparer;

import java.util.Map;
import java.util.TreeMap;

public class FontAliases {
    /**
     * Keys are ordered and matched by the comparer from StringComparer.createCultureComparer
     * rather than by String.equals, so whether two spellings hit the same entry depends on that
     * comparer.
     */
    private static Map<String, String> substitutions = new TreeMap<String, String>(StringComparer.createCultureComparer());

    static {
        substitutions.put("Arabic Transparent", "Arial");
        substitutions.put("Arabic Transparent Bold", "Arial Bold");
        substitutions.put("Arial Baltic", "Arial");
        substitutions.put("Arial CE", "Arial");
        substitutions.put("Arial Cyr", "Arial");
        substitutions.put("Arial Greek1", "Arial");
        substitutions.put("Arial TUR", "Arial");
        substitutions.put("Courier New Baltic", "Courier New");
        substitutions.put("Courier New CE", "Courier New");
        substitutions.put("Courier New Cyr", "Courier New");
        substitutions.put("Courier New Greek", "Courier New");
        substitutions.put("Courier New TUR", "Courier New");
        substitutions.put("Courier", "Courier New");
        substitutions.put("David Transparent", "David");
        substitutions.put("FangSong_GB2312", "FangSong");
        substitutions.put("Fixed Miriam Transparent", "Miriam Fixed");
        substitutions.put("Helv", "MS Sans Serif");
        substitutions.put("Helvetica", "Arial");
        substitutions.put("KaiTi_GB2312", "KaiTi");
        substitutions.put("Miriam Transparent", "Miriam");
        substitutions.put("MS Shell Dlg", "Microsoft Sans Serif");
        substitutions.put("MS Shell Dlg 2", "Tahoma");
        substitutions.put("Rod Transparent", "Rod");
        substitutions.put("Tahoma Armenian", "Tahoma");
        substitutions.put("Times", "Times New Roman");
        substitutions.put("Times New Roman Baltic", "Times New Roman");
        substitutions.put("Times New Roman CE", "Times New Roman");
        substitutions.put("Times New Roman Cyr", "Times New Roman");
        substitutions.put("Times New Roman Greek", "Times New Roman");
        substitutions.put("Times New Roman TUR", "Times New Roman");
        substitutions.put("Tms Rmn", "MS Serif");
        substitutions.put("MS Sans Serif", "Microsoft Sans Serif");
    }

    public static String resolveAlias(String fontName) {
        String retVal = substitutions.get(fontName);

        // Only one lookup is made, so aliases are not followed in chains: "Helv" yields "MS Sans
        // Serif" even though that name is itself a key mapping to "Microsoft Sans Serif".
        return null != retVal ? retVal : fontName;
    }
}
