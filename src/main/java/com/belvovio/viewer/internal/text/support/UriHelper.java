/*
 * Path and URI string helpers: detecting drive-letter and UNC absolute paths, joining a base path
 * with a relative one, checking for a leading '#', and percent-escaping characters that are not
 * allowed in URIs. escapeUriIfNeeded first runs needsEscaping, which leaves absolute file paths
 * untouched, and calls escapeUri only when that check passes.
 */
package com.belvovio.viewer.internal.text.support;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.units.PdfStrings;

public class UriHelper {
    private static final char[] INVALID_URI_CHARS = new char[]{' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"'};
    private static final char[] PATH_SEPARATORS = new char[]{'/', '\\'};

    public static boolean isAbsolutePath(String path) {
        return hasDrivePrefix(path) || isUncPath(path);
    }

    public static boolean hasDrivePrefix(String path) {
        // Needs more than two chars: "C:/x" and "C:\" pass, while "C:" and "1:/x" fail.
        return path.length() > 2
                && isAsciiLetter(path.charAt(0))
                && path.charAt(1) == ':'
                && (path.charAt(2) == '\\' || path.charAt(2) == '/');
    }

    public static boolean isUncPath(String path) {
        return StringUtil.startsWith(path, "\\\\");
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static String resolvePath(String basePath, String relativePath) {
        if (!PdfStrings.isNotNullOrEmpty(basePath)) {
            return relativePath;
        }

        // The separator is a backslash if the base contains one anywhere, otherwise '/': base
        // "a\b" with "c" gives "a\b\c", and base "x/" with "c" gives "x/c".
        String separator = StringUtil.indexOf(basePath, "\\") != -1 ? "\\" : "/";
        if (StringUtil.endsWith(basePath, separator)) {
            return StringUtil.concat(basePath, relativePath);
        }

        return StringUtil.concat(basePath, separator, relativePath);
    }

    public static boolean hasFragment(String uri) {
        return StringUtil.startsWith(uri, "#");
    }

    public static String escapeUriIfNeeded(String uri) {
        return needsEscaping(uri) ? escapeUri(uri) : uri;
    }

    /**
     * Every char in needsEscape's set is escaped, '%' included, so a call made directly on already
     * escaped text escapes its triplets again.
     */
    public static String escapeUri(String uri) {
        MutableString sb = new MutableString();
        for (int i = 0; i < uri.length(); i++) {
            char current = uri.charAt(i);
            if (needsEscape(current)) {
                appendEscaped(sb, current);
            } else {
                sb.appendChar(current);
            }
        }

        return sb.toString();
    }

    private static boolean needsEscape(char c) {
        return (StringUtil.indexOfChar(" <>{}|^[]`\"%", c) >= 0);
    }

    private static boolean needsEscaping(String uri) {
        if (!PdfStrings.isNotNullOrEmpty(uri)) {
            return false;
        }

        if (hasDrivePrefix(uri) || isUncPath(uri)) {
            return false;
        }

        if (StringUtil.indexOfAny(uri, INVALID_URI_CHARS) >= 0) {
            return true;
        }

        for (int i = 0; i < uri.length(); i++) {
            if (uri.charAt(i) == '%') {
                // Only a '%' with at least two chars after it is tested: "a%zzb" returns true,
                // while a '%' among the last two chars is never flagged.
                if (i + 2 < uri.length() && !isPercentTriplet(StringUtil.substring(uri, i, 3))) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isPercentTriplet(String value) {
        return value.length() == 3
                && value.charAt(0) == '%'
                && PdfStrings.isHexDigit(value.charAt(1))
                && PdfStrings.isHexDigit(value.charAt(2));
    }

    private static void appendEscaped(MutableString sb, char c) {
        sb.appendChar('%');
        // The (byte) cast keeps only the low 8 bits of the char before hex formatting.
        sb.append(PdfStrings.toHex((byte) c));
    }

}
