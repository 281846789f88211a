package com.belvovio.viewer.internal.c.a.pd.internal.delegates;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

/**
 * Helper class for working with String.
 */
public class StringHelper {

    /**
     * Not supported; always throws.
     */
    public static String substring(String string, int index) {
        // Not supported: every call throws NotSupportedException4, whatever the arguments.
        throw new NotSupportedException4();
    }

    /**
     * Returns true if the String is null or whitespace.
     */
    public static boolean isNullOrWhiteSpace(String value) {
        if (value == null)
            return true;

        // isWhiteSpace treats an empty string as whitespace, so "" also returns true.
        if (isWhiteSpace(value))
            return true;

        return false;
    }

    /**
     * Checks whether string characters are whitespaces.
     */
    public static boolean isWhiteSpace(CharSequence value) {
        if (value == null)
            return true;
        int len = value.length();
        // An empty sequence counts as whitespace, as does null above.
        if (len == 0)
            return true;
        for (int i = 0; i < len; i++) {
            // Character.isWhitespace excludes non-breaking spaces, so such a string is not blank.
            if (!Character.isWhitespace(value.charAt(i)))
                return false;
        }
        return true;
    }
}
