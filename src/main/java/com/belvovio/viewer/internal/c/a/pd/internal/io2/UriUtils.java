/*
 * String helpers for URIs and file paths: deciding whether a reference is absolute, joining it to
 * a base, splitting off fragments and directory parts, and percent-escaping. resolve and
 * resolveDecoded both test isAbsolute and otherwise call combine; resolveDecoded unescapes the
 * reference first. escapeUri escapes only when needsEscaping finds an unsafe character or a '%'
 * that is not followed by two hex digits, and it leaves drive and UNC paths untouched. unescape
 * decodes only well-formed %XX triples and copies every other character as is.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class UriUtils {
    /**
     * This string includes '%' but unsafeChars does not. escape uses the string, so a '%' is
     * re-escaped, while needsEscaping uses the char array and tests '%' through its own
     * escape-sequence loop.
     */
    private static final String unsafeCharString = " <>{}|^[]`\"%";
    private static final char[] unsafeChars = new char[] {' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '\"'};
    private static final char[] pathSeparators = new char[] {'/', '\\'};

    public static String resolve(String baseUri, String relativeUri) {
        return isAbsolute(relativeUri) ? relativeUri : combine(baseUri, relativeUri);
    }

    public static String resolveDecoded(String baseUri, String relativeUri) {
        // Decoding comes before the absolute test so an encoded drive or scheme is seen; "C%3A/x"
        // becomes "C:/x", a drive path, and is returned without a base.
        relativeUri = unescape(relativeUri);
        return isAbsolute(relativeUri) ? relativeUri : combine(baseUri, relativeUri);
    }

    public static String getFragment(String uri) {
        // Only the first '#' splits the string, so "a#b#c" gives "b#c"; with no '#' the result is
        // the empty string.
        int i = StringHelper.indexOf(uri, '#');
        if (i < 0) {
            return StringHelper.EMPTY;
        }
        return StringHelper.substringFrom(uri, i + 1);
    }

    public static String appendFragment(String uri, String fragment) {
        if (uri == null) {
            uri = StringHelper.EMPTY;
        }

        // A null or empty fragment returns uri unchanged, except that a null uri has already
        // become the empty string.
        if (Utils.isNotNullOrEmpty(fragment)) {
            return StringHelper.concat(uri, "#", fragment);
        }

        return uri;
    }

    public static boolean isAbsolute(String uri) {
        // Absolute if has scheme, drive prefix or UNC prefix.
        return hasScheme(uri) || isDrivePath(uri) || isUncPath(uri);
    }

    public static boolean hasScheme(String uri) {
        return StringHelper.indexOf(uri, ':') > 1;
    }

    public static boolean isRooted(String path) {
        return isDrivePath(path) || isUncPath(path);
    }

    public static boolean isDrivePath(String path) {
        if (StringHelper.isNullOrEmpty(path)) {
            return false;
        }

        // A separator must follow the colon, so "C:/a" is a drive path but "C:a" and "C:" are not.
        return path.length() > 2
            && isAsciiLetter(path.charAt(0))
            && path.charAt(1) == ':'
            && (path.charAt(2) == '\\' || path.charAt(2) == '/');
    }

    public static boolean isUncPath(String path) {
        // The double backslash may appear anywhere in the string, not only at its start.
        return StringHelper.contains(path, "\\\\");
    }

    public static boolean isContentId(String uri) {
        // "cid:" may appear anywhere in the string, not only as a prefix.
        return StringHelper.contains(uri, "cid:");
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z')
            || (c >= 'A' && c <= 'Z');
    }

    public static String combine(String path1, String path2) {
        // With a null or empty base, path2 is returned unchanged.
        if (!Utils.isNotNullOrEmpty(path1)) {
            return path2;
        }

        // Check if path1 uses backslashes.
        String pathSeparator;
        if (StringHelper.indexOfSubstring(path1, "\\") != -1)
            pathSeparator = "\\";
        else
            pathSeparator = "/";

        if (StringHelper.endsWith(path1, pathSeparator)) {
            return StringHelper.concat(path1, path2);
        }

        return StringHelper.concat(path1, pathSeparator, path2);
    }

    public static String getDirectoryName(String path) {
        int index = StringHelper.lastIndexOfAny(path, pathSeparators);
        // "/a/b.txt" gives "/a"; "/x" has its separator at 0, and max(0, 1) keeps "/"; a path with
        // no separator gives ".".
        return index < 0 ? "." : StringHelper.substring(path, 0, MathHelper.max(index, 1));
    }

    public static boolean hasExtension(String path) {
        int indexDot = StringHelper.lastIndexOf(path, '.');
        int indexSeparator = StringHelper.lastIndexOfAny(path, pathSeparators);
        int indexSchemeSeparator = StringHelper.indexOfSubstring(path, "://");
        return indexDot > indexSeparator
            && (indexSchemeSeparator < 0 || indexSchemeSeparator + 2 != indexSeparator);
    }

    public static boolean hasFragment(String uri) {
        return StringHelper.contains(uri, "#");
    }

    public static String escapeUri(String uri) {
        if (needsEscaping(uri)) {
            return escape(uri);
        }

        return uri;
    }

    public static String escape(String s) {
        TextBuilder result = new TextBuilder();
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (isUnsafeChar(c)) {
                appendEscaped(result, c);
            } else {
                result.append(c);
            }
        }

        return result.toString();
    }

    public static String unescape(String s) {
        if (!Utils.isNotNullOrEmpty(s)) {
            return s;
        }

        TextBuilder result = new TextBuilder();
        for (int i = 0; i < s.length(); ) {
            char c = s.charAt(i);
            // Only a full three-character %XX triple is decoded: "a%20b" becomes "a b", while
            // "%zz" and a trailing "%4" are copied unchanged.
            if (c == '%' && i + 2 < s.length()) {
                String sequence = StringHelper.substring(s, i, 3);
                if (isEscapeSequence(sequence)) {
                    result.append(decodeEscape(sequence));
                    i += 3;
                    continue;
                }
            }

            result.append(c);
            ++i;
        }

        return result.toString();
    }

    private static boolean isUnsafeChar(char c) {
        return StringHelper.indexOf(unsafeCharString, c) >= 0;
    }

    private static boolean needsEscaping(String s) {
        if (!Utils.isNotNullOrEmpty(s)) {
            return false;
        }

        // Drive and UNC paths are never escaped, even when they contain spaces.
        if (isDrivePath(s) || isUncPath(s)) {
            return false;
        }

        // Path contains unsafe chars?
        if (StringHelper.indexOfAny(s, unsafeChars) >= 0) {
            return true;
        }

        // Contains invalid escapes ?
        for (int i = 0; i < s.length(); ++i) {
            // For example, "50%off" needs escaping because "%of" is not two hex digits after '%'.
            if (s.charAt(i) == '%' && i + 2 < s.length()) {
                if (!isEscapeSequence(StringHelper.substring(s, i, 3))) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isEscapeSequence(String s) {
        return s.length() == 3
            && s.charAt(0) == '%'
            && Utils.isHexDigit(s.charAt(1))
            && Utils.isHexDigit(s.charAt(2));
    }

    private static char decodeEscape(String s) {
        // "%41" gives 16 * 4 + 1 = 65, which is 'A'.
        return (char)(16 * Utils.hexDigitValue(s.charAt(1)) + Utils.hexDigitValue(s.charAt(2)));
    }

    private static void appendEscaped(TextBuilder result, char c) {
        result.append('%');
        // The cast keeps only the low 8 bits of c, so a char above 0xFF loses its high bits.
        result.append(Utils.byteToHexChars((byte) c));
    }
}
