/*
 * Font-name helpers: a substring test for four symbol-style family words, a rename of five legacy
 * names to current ones, and a shift of chars by 0xF000 (61440) into and out of the range U+F020
 * to U+F0FF.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.core.lib.system.engine.arrays.StringHelper;

public class SymbolFontHelper {
    public static boolean isSymbolFont(String name) {
        return 0 <= StringHelper.indexOfString(name, "Symbol") || 0 <= StringHelper.indexOfString(name, "Webdings") || 0 <= StringHelper.indexOfString(name, "Wingdings") || 0 <= StringHelper.indexOfString(name, "Dingbats");
    }

    public static String mapFontAlias(String name) {
        if ("Helv".equals(name)) {
            return "Arial";
        } else if ("Tms Rmn".equals(name)) {
            return "Times New Roman";
        } else if ("MS Serif".equals(name)) {
            return "Times New Roman";
        } else if ("MS Sans Serif".equals(name)) {
            return "Microsoft Sans Serif";
        } else if ("Courier".equals(name)) {
            return "Courier New";
        } else {
            return name;
        }
    }

    /**
     * Chars outside U+F020 to U+F0FF come back unchanged, while U+F041 becomes 'A'.
     */
    public static char fromPrivateUse(char c) {
        return isPrivateUse(c) ? (char) (c - 61440) : c;
    }

    public static boolean isPrivateUse(char c) {
        return c >= '\uF020' && c <= '\uF0FF';
    }

    /**
     * Adds 0xF000 with no range check, so only chars from U+0020 to U+00FF round-trip through
     * fromPrivateUse; 'A' becomes U+F041.
     */
    public static char toPrivateUse(char c) {
        return (char) (c + 61440);
    }
}
