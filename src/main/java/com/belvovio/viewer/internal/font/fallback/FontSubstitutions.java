/*
 * Maps variant or legacy font family names to a replacement name through a fixed table filled in
 * the static initializer. substituteFontName is the only public entry and returns the input
 * unchanged when the table has no entry for it. Keys are matched by the culture comparer given to
 * the TreeMap, not by String.equals.
 */
package com.belvovio.viewer.internal.font.fallback;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.StringComparer;

import java.util.Map;
import java.util.TreeMap;

public class FontSubstitutions {
    /**
     * The static block below fills this map, and it runs after this initializer because it appears
     * later in the class, so the map exists before any put.
     */
    private static Map<String, String> substitutionMap = new TreeMap<String, String>(StringComparer.createCultureComparer());

    public static String substituteFontName(final String fontName) {
        // Only one level is looked up: "Helv" yields "MS Sans Serif", even though "MS Sans Serif"
        // is itself a key that maps to "Microsoft Sans Serif".
        final String substitute = substitutionMap.get(fontName);
        return (substitute == null) ? fontName : substitute;
    }

    static {
        substitutionMap.put("Arabic Transparent", "Arial");
        // Keys name whole faces, so a bold variant needs its own entry and maps to a bold target
        // name.
        substitutionMap.put("Arabic Transparent Bold", "Arial Bold");
        substitutionMap.put("Arial Baltic", "Arial");
        substitutionMap.put("Arial CE", "Arial");
        substitutionMap.put("Arial Cyr", "Arial");
        substitutionMap.put("Arial Greek1", "Arial");
        substitutionMap.put("Arial TUR", "Arial");
        substitutionMap.put("Courier New Baltic", "Courier New");
        substitutionMap.put("Courier New CE", "Courier New");
        substitutionMap.put("Courier New Cyr", "Courier New");
        substitutionMap.put("Courier New Greek", "Courier New");
        substitutionMap.put("Courier New TUR", "Courier New");
        // This key has no suffix, so plain "Courier" is replaced as well as the suffixed Courier
        // New names above.
        substitutionMap.put("Courier", "Courier New");
        substitutionMap.put("David Transparent", "David");
        substitutionMap.put("FangSong_GB2312", "FangSong");
        substitutionMap.put("Fixed Miriam Transparent", "Miriam Fixed");
        substitutionMap.put("Helv", "MS Sans Serif");
        substitutionMap.put("Helvetica", "Arial");
        substitutionMap.put("KaiTi_GB2312", "KaiTi");
        substitutionMap.put("Miriam Transparent", "Miriam");
        substitutionMap.put("MS Shell Dlg", "Microsoft Sans Serif");
        substitutionMap.put("MS Shell Dlg 2", "Tahoma");
        substitutionMap.put("Rod Transparent", "Rod");
        substitutionMap.put("Tahoma Armenian", "Tahoma");
        substitutionMap.put("Times", "Times New Roman");
        substitutionMap.put("Times New Roman Baltic", "Times New Roman");
        substitutionMap.put("Times New Roman CE", "Times New Roman");
        substitutionMap.put("Times New Roman Cyr", "Times New Roman");
        substitutionMap.put("Times New Roman Greek", "Times New Roman");
        substitutionMap.put("Times New Roman TUR", "Times New Roman");
        substitutionMap.put("Tms Rmn", "MS Serif");
        substitutionMap.put("MS Sans Serif", "Microsoft Sans Serif");
    }
}
