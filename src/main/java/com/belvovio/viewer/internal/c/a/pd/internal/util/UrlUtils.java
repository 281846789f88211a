/*
 * String helpers for URLs and file paths that mix web and DOS forms: deciding whether a reference
 * is absolute, joining it to a base, splitting off the '#' fragment, and percent-encoding or
 * decoding. combine and combineDecoded rely on isAbsolute, which combines hasScheme,
 * startsWithDrive and isUncPath, and fall back to joinUrl; encodeIfNeeded runs needsEncoding
 * before encode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class UrlUtils {
    /**
     * All are ASCII, so the byte cast in appendEscaped keeps each one's value.
     */
    private static final String unsafeCharString = " <>{}|^[]`\"%";
    /**
     * Triggers for needsEncoding; a '%' is judged separately by whether it starts a valid escape.
     */
    private static final char[] unsafeChars = new char[]{
            ' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"'
    };

    private static final char[] separators = new char[]{
            '/', '\\'
    };

    public static String combine(String baseUrl, String relativeUrl) {
        return isAbsolute(relativeUrl) ? relativeUrl : joinUrl(baseUrl, relativeUrl);
    }

    public static String combineDecoded(String baseUrl, String relativeEncodedUrl) {
        String decoded = decode(relativeEncodedUrl);
        return isAbsolute(decoded) ? decoded : joinUrl(baseUrl, decoded);
    }

    /**
     * Cuts at the first '#': "a.html#s1#x" gives "a.html", and getFragment gives "s1#x".
     */
    public static String stripFragment(String url) {
        int i = StringHelper.indexOf(url, '#');
        if (i < 0) {
            return url;
        }
        return StringHelper.substring(url, 0, i);
    }

    public static String getFragment(String url) {
        int i = StringHelper.indexOf(url, '#');
        if (i < 0) {
            return StringHelper.EMPTY;
        }
        return StringHelper.substring(url, i + 1);
    }

    /**
     * A null URL becomes empty, so appendFragment(null, "top") gives "#top"; an empty fragment
     * returns the URL without a '#'.
     */
    public static String appendFragment(String urlOrNull, String fragment) {
        String url = urlOrNull != null ? urlOrNull : StringHelper.EMPTY;
        if (TextUtils.isNotEmpty(fragment)) {
            return StringHelper.concat(new String[]{url, "#", fragment});
        }
        return url;
    }

    public static boolean isAbsolute(String url) {
        return hasScheme(url) || startsWithDrive(url) || isUncPath(url);
    }

    /**
     * The colon must sit past index 1, so a one-letter drive such as "C:" is never read as a
     * scheme, while "http:" or "cid:" is.
     */
    public static boolean hasScheme(String url) {
        return StringHelper.indexOf(url, ':') > 1;
    }

    public static boolean isRooted(String path) {
        return startsWithDrive(path) || isUncPath(path);
    }

    public static boolean startsWithDrive(String path) {
        if (StringHelper.isNullOrEmpty(path)) {
            return true;
        }
        // Needs a letter, a colon and a slash or backslash, so "C:\x" and "c:/x" qualify but a
        // bare "C:" does not.
        return path.length() > 2 &&
                isAsciiLetter(path.charAt(0)) &&
                path.charAt(1) == ':' &&
                (path.charAt(2) == '\\' || path.charAt(2) == '/');
    }

    public static boolean isUncPath(String path) {
        return StringHelper.startsWith(path, "\\\\");
    }

    public static boolean isCidUrl(String url) {
        return StringHelper.startsWith(url, "cid:");
    }

    private static boolean isAsciiLetter(char ch) {
        return ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z';
    }

    /**
     * No separator is added when the prefix already ends in one, so "C:\docs" plus "a.png" gives
     * "C:\docs\a.png" and "/y/" plus "a" gives "/y/a".
     */
    public static String joinUrl(String prefix, String relativePart) {
        if (!TextUtils.isNotEmpty(prefix)) {
            return relativePart;
        }

        String sep = "/";
        // Assume dos-like path when prefix contains backslashes
        if (StringHelper.indexOf(prefix, "\\") != -1) {
            sep = "\\";
        }

        if (StringHelper.endsWith(prefix, sep)) {
            return StringHelper.concat(new String[]{prefix, relativePart});
        }

        return StringHelper.concat(new String[]{prefix, sep, relativePart});
    }

    /**
     * Puts one platform separator character between consecutive parts.
     */
    public static String joinPaths(String... parts) {
        return StringHelper.join(
                StringHelper.repeat(PathUtils2.SEPARATOR_CHAR, 1),
                parts);
    }

    /**
     * Looks for the last '/' or '\': "a/b/c.txt" gives "a/b", and a path with no separator gives
     * ".".
     */
    public static String getDirectory(String path) {
        int i = StringHelper.lastIndexOf(path, separators);
        if (i < 0) {
            return ".";
        }
        // If the separator is the first character, keep it
        return StringHelper.substring(path, 0, MathHelper.max(i, 1));
    }

    /**
     * True when the last '.' follows the last separator, unless that separator is the second slash
     * of the first "://", so a scheme URL whose only dot is in the host gives false while
     * "dir/a.txt" gives true.
     */
    public static boolean hasFileExtension(String path) {
        int i = StringHelper.lastIndexOf(path, '.');
        int j = StringHelper.lastIndexOf(path, separators);
        int k = StringHelper.indexOf(path, "://");
        return (i > j) && (k < 0 || k + 2 != j);
    }

    public static boolean isFragmentOnly(String href) {
        return StringHelper.startsWith(href, "#");
    }

    public static String encodeIfNeeded(String url) {
        if (needsEncoding(url)) {
            return encode(url);
        }
        return url;
    }

    /**
     * Each unsafe character becomes '%' plus TextUtils.toHex of its byte; all others, non-ASCII
     * included, pass through unchanged.
     */
    public static String encode(String url) {
        TextBuilder b = new TextBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (isUnsafeChar(c)) {
                appendEscaped(b, c);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Each valid "%XY" sequence becomes one char with value 0-255, while a '%' not followed by two
     * hex digits is copied as is, e.g. "%zz".
     */
    public static String decode(String url) {
        if (!TextUtils.isNotEmpty(url)) {
            return url;
        }

        TextBuilder b = new TextBuilder();
        for (int i = 0; i < url.length(); ) {
            char ch = url.charAt(i);
            if (ch == '%' && i + 2 < url.length()) {
                String seq = StringHelper.substring(url, i, 3);
                if (isEscapeSequence(seq)) {
                    b.append(decodeHexPair(seq));
                    i += 3;
                    continue;
                }
            }
            b.append(ch);
            i++;
        }
        return b.toString();
    }

    private static boolean isUnsafeChar(char c) {
        return StringHelper.indexOf(unsafeCharString, c) >= 0;
    }

    /**
     * Returns true on any character from unsafeChars or on a '%' that does not start a valid
     * escape; an input already escaped, like "a%20b", needs nothing.
     */
    private static boolean needsEncoding(String url) {
        if (!TextUtils.isNotEmpty(url)) {
            return false;
        }

        // Exclude DOS paths
        if (startsWithDrive(url) || isUncPath(url)) {
            return false;
        }

        if (StringHelper.indexOfAny(url, unsafeChars) >= 0) {
            return true;
        }

        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '%' && i + 2 < url.length()) {
                String seq = StringHelper.substring(url, i, 3);
                if (!isEscapeSequence(seq)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isEscapeSequence(String s) {
        return s.length() == 3 &&
                s.charAt(0) == '%' &&
                TextUtils.isHexDigit(s.charAt(1)) &&
                TextUtils.isHexDigit(s.charAt(2));
    }

    private static char decodeHexPair(String escape) {
        // Two hex digits give 0-255, e.g. "%41" is 4*16+1 = 65.
        return (char) (TextUtils.hexValue(escape.charAt(1)) * 16 + TextUtils.hexValue(escape.charAt(2)));
    }

    private static void appendEscaped(TextBuilder b, char c) {
        b.append('%');
        b.append(TextUtils.toHex((byte) c));
    }
}
