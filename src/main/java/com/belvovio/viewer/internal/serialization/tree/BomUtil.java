package com.belvovio.viewer.internal.serialization.tree;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Utility class for dealing with the byte order mark (U+FEFF) in strings.
 */
public final class BomUtil {
    /**
     * 65279 is U+FEFF, the byte order mark.
     */
    public static final String BOM = CharHelper.convertFromUtf32(65279);
    public static final String PREFIX_MARKER = CharHelper.convertFromUtf32(16191);
    /**
     * addBom turns an empty input into this string. It already starts with BOM, so no second BOM
     * is added.
     */
    public static final String BOM_CR = StringHelper.concat(new String[]{BOM, "\r"});

    private BomUtil() {
    }

    /**
     * Ensures that byte order mark exists at the front of the string. An empty string becomes BOM_CR.
     */
    public static String addBom(String s) {
        // Null or empty becomes BOM followed by "\r". normalizeBom uses BOM alone for the same
        // case.
        if (StringHelper.isNullOrEmpty(s)) {
            s = BOM_CR;
        }

        // Only the first character is checked. For example, "abc" becomes BOM + "abc", while BOM +
        // "abc" is returned unchanged.
        if (!StringHelper.equals(CharHelper.charToString(s.charAt(0)), BOM)) {
            s = StringHelper.concat(new String[]{BOM, s});
        }

        return s;
    }

    /**
     * Normalize byte order mark (BOM) at the start of the string.
     * First step, replace an empty string with the BOM.
     * Second step, remove a prefix marker before byte order mark (BOM).
     * Third step, add byte order mark (BOM) at the beginning of string.
     *
     * @param s The string that should contain byte order mark.
     * @return Returns the string that starts with byte order mark.
     */
    public static String normalizeBom(String s) {
        // Filled first so that the charAt(0) checks below have a character to read.
        if (StringHelper.isNullOrEmpty(s)) {
            s = BOM;
        }

        // Only one marker, and only at position 0, is removed. For example, marker + "x" and
        // marker + BOM + "x" both end as BOM + "x".
        if (StringHelper.equals(CharHelper.charToString(s.charAt(0)), PREFIX_MARKER)) {
            s = StringHelper.substring(s, StringHelper.length(PREFIX_MARKER));
        }

        // Runs after the marker removal, so a marker is replaced by the BOM rather than left
        // behind it.
        if (StringHelper.isNullOrEmpty(s)
                || !StringHelper.equals(CharHelper.charToString(s.charAt(0)), BOM)) {
            s = StringHelper.concat(new String[]{BOM, s});
        }

        return s;
    }
}
