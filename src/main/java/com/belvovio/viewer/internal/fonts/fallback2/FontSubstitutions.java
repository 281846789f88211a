/*
 * Maps legacy or variant font names to replacement names through a fixed table filled once in the
 * static initialiser. substitute is the only public entry point and never alters the table. Names
 * absent from the table are returned unchanged.
 */
package com.belvovio.viewer.internal.fonts.fallback2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringComparers;

import java.util.Map;
import java.util.TreeMap;

/**
 * The font substitutions service
 */
public class FontSubstitutions {
    /**
     * The substitutions table
     */
    private static Map<String, String> substitutions;

    static {
        // The TreeMap orders and matches keys with StringComparers.getComparer() instead of equals
        // and hashCode, so whether a lookup hits depends on that comparer. A later put with a key
        // the comparer treats as equal would replace the earlier entry.
        substitutions = new TreeMap<String, String>(StringComparers.getComparer());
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
        // Entries are not chained: substitute does a single lookup, so "Helv" yields "MS Sans
        // Serif" even though that name has its own entry mapping to "Microsoft Sans Serif".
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

    /**
     * Substitutes the font name. Returns the source font name by default.
     */
    public static String substitute(String fontName) {
        // One get per call; for example "Times" returns "Times New Roman", while a name with no
        // entry, such as "Garamond", comes back as given.
        String substitution = substitutions.get(fontName);
        return substitution != null ? substitution : fontName;
    }
}
