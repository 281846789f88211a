/*
 * Maps legacy, localized and shorthand font family names to the family used in their place,
 * through one static table filled once when the class loads. resolveAlias looks a name up in that
 * table and returns the name it was given when there is no entry, so any name can be passed
 * through it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CultureStringComparer2;

import java.util.Map;
import java.util.TreeMap;

public class FontNameAliases {
    /**
     * Keys are ordered and compared by the comparator from CultureStringComparer2 rather than by
     * String.equals, so a lookup matches any key that comparator treats as equal. Putting a key it
     * treats as equal to an existing key replaces that entry.
     */
    private static Map<String, String> fontAliases = new TreeMap<>(CultureStringComparer2.getCurrentCultureIgnoreCase());

    static {
        fontAliases.put("Arabic Transparent", "Arial");
        fontAliases.put("Arabic Transparent Bold", "Arial Bold");
        fontAliases.put("Arial Baltic", "Arial");
        fontAliases.put("Arial CE", "Arial");
        fontAliases.put("Arial Cyr", "Arial");
        fontAliases.put("Arial Greek1", "Arial");
        fontAliases.put("Arial TUR", "Arial");
        fontAliases.put("Courier New Baltic", "Courier New");
        fontAliases.put("Courier New CE", "Courier New");
        fontAliases.put("Courier New Cyr", "Courier New");
        fontAliases.put("Courier New Greek", "Courier New");
        fontAliases.put("Courier New TUR", "Courier New");
        fontAliases.put("Courier", "Courier New");
        fontAliases.put("David Transparent", "David");
        fontAliases.put("FangSong_GB2312", "FangSong");
        fontAliases.put("Fixed Miriam Transparent", "Miriam Fixed");
        fontAliases.put("Helv", "MS Sans Serif");
        fontAliases.put("Helvetica", "Arial");
        fontAliases.put("KaiTi_GB2312", "KaiTi");
        fontAliases.put("Miriam Transparent", "Miriam");
        fontAliases.put("MS Shell Dlg", "Microsoft Sans Serif");
        fontAliases.put("MS Shell Dlg 2", "Tahoma");
        fontAliases.put("Rod Transparent", "Rod");
        fontAliases.put("Tahoma Armenian", "Tahoma");
        fontAliases.put("Times", "Times New Roman");
        fontAliases.put("Times New Roman Baltic", "Times New Roman");
        fontAliases.put("Times New Roman CE", "Times New Roman");
        fontAliases.put("Times New Roman Cyr", "Times New Roman");
        fontAliases.put("Times New Roman Greek", "Times New Roman");
        fontAliases.put("Times New Roman TUR", "Times New Roman");
        fontAliases.put("Tms Rmn", "MS Serif");
        fontAliases.put("MS Sans Serif", "Microsoft Sans Serif");
    }

    /**
     * Resolves one step only: "Helv" yields "MS Sans Serif", which is itself a key mapping to
     * "Microsoft Sans Serif", but that second hop is not taken.
     */
    public static String resolveAlias(String fontName) {
        String aliasName = fontAliases.get(fontName);
        return aliasName == null ? fontName : aliasName;
    }
}
