/*
 * Maps regional, legacy or variant font family names to one substitute family name through a
 * static lookup table filled once when the class is initialized. resolveAlias returns the mapped
 * name, or the given name unchanged when the table has no entry, so any name can be passed through
 * it.
 */
package com.belvovio.viewer.internal.fontfallback;

import com.belvovio.viewer.internal.c.a.e.a.core.StringComparer;

import java.util.Map;
import java.util.TreeMap;

// EN: This class contains font name aliases.
// CN: 此类包含字体名称别名。
public class FontAliases
{

    // EN: Defines the font name aliases.
    // CN: 定义字体名称别名。
    static private Map<String, String> ALIASES = new TreeMap<String, String>(StringComparer.createIgnoreCase());
    
    /**
     * Java runs this block during class initialization, before resolveAlias can be called, so the
     * table is complete at the first lookup; keys are ordered by the comparer from
     * StringComparer.createIgnoreCase, so a later key that comparer treats as equal would replace
     * an earlier one.
     */
    static
    {
        ALIASES.put("Arabic Transparent", "Arial");
        ALIASES.put("Arabic Transparent Bold", "Arial Bold");
        ALIASES.put("Arial Baltic", "Arial");
        ALIASES.put("Arial CE", "Arial");
        ALIASES.put("Arial Cyr", "Arial");
        ALIASES.put("Arial Greek1", "Arial");
        ALIASES.put("Arial TUR", "Arial");
        ALIASES.put("Courier New Baltic", "Courier New");
        ALIASES.put("Courier New CE", "Courier New");
        ALIASES.put("Courier New Cyr", "Courier New");
        ALIASES.put("Courier New Greek", "Courier New");
        ALIASES.put("Courier New TUR", "Courier New");
        ALIASES.put("Courier", "Courier New");
        ALIASES.put("David Transparent", "David");
        ALIASES.put("FangSong_GB2312", "FangSong");
        ALIASES.put("Fixed Miriam Transparent", "Miriam Fixed");
        // Resolution is a single hop: resolveAlias("Helv") gives "MS Sans Serif", not the
        // "Microsoft Sans Serif" that name in turn maps to below.
        ALIASES.put("Helv", "MS Sans Serif");
        ALIASES.put("Helvetica", "Arial");
        ALIASES.put("KaiTi_GB2312", "KaiTi");
        ALIASES.put("Miriam Transparent", "Miriam");
        ALIASES.put("MS Shell Dlg", "Microsoft Sans Serif");
        ALIASES.put("MS Shell Dlg 2", "Tahoma");
        ALIASES.put("Rod Transparent", "Rod");
        ALIASES.put("Tahoma Armenian", "Tahoma");
        ALIASES.put("Times", "Times New Roman");
        ALIASES.put("Times New Roman Baltic", "Times New Roman");
        ALIASES.put("Times New Roman CE", "Times New Roman");
        ALIASES.put("Times New Roman Cyr", "Times New Roman");
        ALIASES.put("Times New Roman Greek", "Times New Roman");
        ALIASES.put("Times New Roman TUR", "Times New Roman");
        ALIASES.put("Tms Rmn", "MS Serif");
        ALIASES.put("MS Sans Serif", "Microsoft Sans Serif");
    }

    // EN: Resolves the font name alias.
    // CN: 解析字体名别名。
    public static String resolveAlias(String fontFamilyName)
    {
        // TreeMap.get matches through the map's comparer rather than equals, so a key is found
        // when the comparer reports it equal to the argument.
        String result = ALIASES.get(fontFamilyName);
        // A null result means no alias exists, and the input itself is returned: "Verdana" comes
        // back as "Verdana".
        return (result == null) ? fontFamilyName : result;
    }
}
