/*
 * Static helpers for path and URL strings: joinPath joins its values with
 * PathUtils2.directorySeparatorChar, and hasFragment reports whether a value contains a hash sign.
 */
package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class UrlUtils {
    private static final char[] URL_ILLEGAL_CHARS = {
            ' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"'
    };
    private static final char[] PATH_SEPARATORS = {'/', '\\'};

    public static String joinPath(String... values) {
        // Strings.repeat with a count of 1 turns the separator char into a one-character string,
        // so "a" and "b" join as a, the separator, then b.
        return Strings.join(
                Strings.repeat(PathUtils2.directorySeparatorChar, 1),
                values
        );
    }

    public static boolean hasFragment(String value) {
        return Strings.contains(value, "#");
    }
}
