/*
 * String utilities: splitting into a list, reversing, repeatedly appending a line to a string held
 * in a one-element array, and checking that text parses to an integer within bounds.
 */
package com.belvovio.viewer.internal.lib.net.runtime.core.text;

import com.belvovio.viewer.internal.lib.net.runtime.core.system.Strings;
import com.belvovio.viewer.internal.lib.net.runtime.core.system.IntParser;
import com.belvovio.viewer.internal.collections3.ArrayList2;

public class StringHelper {
    public static ArrayList2<String> split(String str, char separator) {
        ArrayList2<String> r = new ArrayList2<>();
        r.addRange(Strings.split(str, new char[]{separator}, (short) 1));
        return r;
    }

    public static String reverse(String s) {
        if (Strings.isNullOrEmpty(s)) {
            return s;
        }
        // Builds the result one character at a time from the end, so "abc" becomes "cba". Null and
        // empty input are returned as given.
        String result = Strings.EMPTY;
        for (int i = s.length() - 1; i >= 0; i--) {
            result += s.charAt(i);
        }
        return result;
    }

    /**
     * text[0] acts as an in/out string and must not be null. A newline is inserted only once it is
     * non-empty, so "" with line "x" and index 2 gives "x\nx". An index of 0 or less leaves it
     * unchanged.
     */
    public static void appendLines(String[] text, String line, int index) {
        int i = 0;
        while (i < index) {
            if (!text[0].equals("")) {
                text[0] = text[0] + '\n' + line;
            } else {
                text[0] = text[0] + line;
            }
            i += 1;
        }
    }

    /**
     * Both bounds are inclusive, so "5" with min 1 and max 5 passes. Text that fails to parse
     * returns false.
     */
    public static boolean isIntInRange(String s, int min, int max) {
        int[] out = {0};
        if (IntParser.tryParse(s, out) && (out[0] >= min) && (out[0] <= max)) {
            return true;
        } else {
            return false;
        }
    }
}
