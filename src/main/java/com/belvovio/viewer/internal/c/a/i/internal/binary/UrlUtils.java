/*
 * Static helpers for URL and file-path strings: resolving a target against a base, splitting and
 * appending '#' fragments, classifying scheme, drive and UNC forms, and percent-encoding or
 * decoding. A target counts as absolute when hasScheme, isDrivePath or isUncPath holds; otherwise
 * combinePath joins it to the base. encodeIfNeeded calls encode only when needsEncoding finds an
 * unsafe character or a '%' that does not start a valid triplet.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public final class UrlUtils {
    private static final String UNSAFE_URL_CHARS = " <>{}|^[]`\"%";
    // Same as UNSAFE_URL_CHARS without '%', which is checked separately
    private static final char[] UNSAFE_CHARS = {' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"'};
    private static final char[] PATH_SEPARATORS = {'/', '\\'};

    public static String resolveUrl(String baseUri, String targetUri) {
        return isAbsoluteUri(targetUri) ? targetUri : combinePath(baseUri, targetUri);
    }

    /**
     * Decoding happens before the absolute check, so "a%20b.png" against base "docs" becomes
     * "docs/a b.png".
     */
    public static String resolveEncodedUrl(String baseUri, String targetUri) {
        String decoded = decode(targetUri);
        return isAbsoluteUri(decoded) ? decoded : combinePath(baseUri, decoded);
    }

    /**
     * Everything from the first '#' on is dropped: "page.html#top" gives "page.html".
     */
    public static String stripFragment(String urn) {
        int index = StringHelper.indexOfChar(urn, '#');
        if (index < 0) {
            return urn;
        }
        return StringHelper.substring(urn, 0, index);
    }

    /**
     * Returns the text after the first '#', or empty when there is no '#'.
     */
    public static String getFragment(String urn) {
        int index = StringHelper.indexOfChar(urn, '#');
        if (index < 0) {
            return StringHelper.Empty;
        }
        return StringHelper.substringFrom(urn, index + 1);
    }

    /**
     * A null urn becomes empty, and the '#' is added only when localName has text, so
     * appendFragment("a.html", "") returns "a.html".
     */
    public static String appendFragment(String urn, String localName) {
        if (urn == null) {
            urn = StringHelper.Empty;
        }
        return ByteArrayUtil.hasText(localName)
                ? StringHelper.concat(new String[]{urn, "#", localName})
                : urn;
    }

    public static boolean isAbsoluteUri(String uri) {
        return hasScheme(uri) || isDrivePath(uri) || isUncPath(uri);
    }
    
    /**
     * The colon must sit past index 1, so a one-letter drive such as "C:\x" is not taken as a
     * scheme, while "http:" with its colon at 4 is.
     */
    public static boolean hasScheme(String uri) {
        return StringHelper.indexOfChar(uri, ':') > 1;
    }

    public static boolean isRootedPath(String path) {
        return isDrivePath(path) || isUncPath(path);
    }

    /**
     * Needs a letter, a colon and then a slash or backslash, so "C:" alone and "C:file" are not
     * drive paths.
     */
    public static boolean isDrivePath(String path) {
        return path.length() > 2
                && isAsciiLetter(path.charAt(0))
                && path.charAt(1) == ':'
                && (path.charAt(2) == '\\' || path.charAt(2) == '/');
    }

    public static boolean isUncPath(String path) {
        return StringHelper.startsWith(path, "\\\\");
    }

    public static boolean isCidUri(String part) {
        return StringHelper.startsWith(part, "cid:");
    }

    private static boolean isAsciiLetter(char value) {
        return (value >= 'a' && value <= 'z') || (value >= 'A' && value <= 'Z');
    }

    public static String combinePath(String basePath, String part) {
        if (!ByteArrayUtil.hasText(basePath)) {
            return part;
        }

        String separator = StringHelper.contains(basePath, "\\") ? "\\" : "/";
        if (StringHelper.endsWith(basePath, separator)) {
            return StringHelper.concat(new String[]{basePath, part});
        }
        return StringHelper.concat(new String[]{basePath, separator, part});
    }

    public static String joinPaths(String... parts) {
        return StringHelper.join(StringHelper.repeat(FontUtils.separator, 1), parts);
    }

    /**
     * Cuts at the last '/' or '\', and Max(index, 1) keeps a leading root separator: "/file" gives
     * "/", "a/b/c.txt" gives "a/b", and a bare name gives ".".
     */
    public static String getParentDirectory(String sourcePath) {
        int index = StringHelper.lastIndexOfAny(sourcePath, PATH_SEPARATORS);
        if (index < 0) {
            return ".";
        }
        return StringHelper.substring(sourcePath, 0, MathHelper.Max(index, 1));
    }

    public static boolean hasFileExtension(String path) {
        int extensionIndex = StringHelper.lastIndexOfChar(path, '.');
        int pathSeparatorIndex = StringHelper.lastIndexOfAny(path, PATH_SEPARATORS);
        int schemeSeparatorIndex = StringHelper.indexOf(path, "://");
        return extensionIndex > pathSeparatorIndex
                && (schemeSeparatorIndex < 0 || schemeSeparatorIndex + 2 != pathSeparatorIndex);
    }

    /**
     * Only a string that starts with '#' counts, so "a.html#x" gives false.
     */
    public static boolean hasFragment(String path) {
        return StringHelper.startsWith(path, "#");
    }

    public static String encodeIfNeeded(String uri) {
        return needsEncoding(uri) ? encode(uri) : uri;
    }

    /**
     * Every character in UNSAFE_URL_CHARS, '%' included, becomes '%' plus the hex of its low byte,
     * so an existing triplet such as "%20" is encoded again.
     */
    public static String encode(String uri) {
        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < uri.length(); i++) {
            char c = uri.charAt(i);
            if (isUnsafeChar(c)) {
                appendEncodedChar(builder, c);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static String decode(String uri) {
        if (!ByteArrayUtil.hasText(uri)) {
            return uri;
        }

        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < uri.length(); ) {
            char c = uri.charAt(i);
            // A '%' is decoded only when two characters follow it. Each valid triplet becomes one
            // char of value high * 16 + low, so "%20" gives a space; "%zz" or a trailing "%4" is
            // copied literally.
            if (c == '%' && i + 2 < uri.length()) {
                String token = StringHelper.substring(uri, i, 3);
                if (isPercentEncodedTriplet(token)) {
                    builder.append(decodeHexPair(token));
                    i += 3;
                    continue;
                }
            }

            builder.append(c);
            i++;
        }

        return builder.toString();
    }

    private static boolean isUnsafeChar(char value) {
        return StringHelper.indexOfChar(UNSAFE_URL_CHARS, value) >= 0;
    }

    private static boolean needsEncoding(String uri) {
        if (!ByteArrayUtil.hasText(uri)) {
            return false;
        }

        // Drive and UNC paths never need encoding.
        if (isDrivePath(uri) || isUncPath(uri)) {
            return false;
        }

        if (StringHelper.indexOfAny(uri, UNSAFE_CHARS) >= 0) {
            return true;
        }

        // A '%' with fewer than two characters after it is skipped, so "50%" needs no encoding,
        // while "a%2x" does because "%2x" is not a valid triplet.
        for (int i = 0; i < uri.length(); i++) {
            if (uri.charAt(i) != '%' || i + 2 >= uri.length()) {
                continue;
            }

            if (!isPercentEncodedTriplet(StringHelper.substring(uri, i, 3))) {
                return true;
            }
        }

        return false;
    }

    private static boolean isPercentEncodedTriplet(String token) {
        return token.length() == 3
                && token.charAt(0) == '%'
                && ByteArrayUtil.isHexDigit(token.charAt(1))
                && ByteArrayUtil.isHexDigit(token.charAt(2));
    }

    private static char decodeHexPair(String token) {
        return (char) (ByteArrayUtil.hexDigitValue(token.charAt(1)) * 16
                + ByteArrayUtil.hexDigitValue(token.charAt(2)));
    }

    private static void appendEncodedChar(TextBuilder builder, char value) {
        builder.append('%');
        builder.append(ByteArrayUtil.toHex((byte) value));
    }

    private UrlUtils() {
    }
}
