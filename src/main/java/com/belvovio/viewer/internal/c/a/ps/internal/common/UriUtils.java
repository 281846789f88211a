package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.ParseException2;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;

/**
 * Utility class to deal with URIs and URI-like strings.
 *
 */
public final class UriUtils {

    /**
     * Used by encode, so '%' is escaped there too. unsafeChars leaves '%' out: needsEncoding
     * judges a '%' by whether a valid escape follows it, not by its mere presence.
     */
    private static final String unsafeCharString = " <>{}|^[]`\"%";
    private static final char[] unsafeChars = { ' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"' };
    private static final char[] separators = { '/', '\\' };

    /**
     * Resolves the absolute URI from a base URI and a relative URI.
     *
     * @param baseUri the base URI string.
     * @param uri     a URI string to resolve.
     * @return resolved absolute URI, or {@code uri} if the {@code uri} is
     * absolute or the combination could not be performed.
     */
    public static String resolve(String baseUri, String uri) {
        // An absolute uri is returned unchanged and baseUri is ignored. Otherwise combine returns
        // uri unchanged when baseUri is null or empty.
        return isAbsolute(uri) ? uri : combine(baseUri, uri);
    }

    /**
     * Resolves the absolute URI from a base URI and a relative URI,
     * after decoding any percent-escapes in the relative URI.
     *
     * @param baseUri the base URI string.
     * @param uri     a URI string to resolve (optionally absolute).
     * @return resolved absolute URI string built from the decoded {@code uri}.
     */
    public static String resolveEncoded(String baseUri, String uri) {
        // Decoding comes before the absolute test, so an escaped scheme or drive colon is seen as
        // absolute.
        uri = decode(uri);
        return isAbsolute(uri) ? uri : combine(baseUri, uri);
    }

    // URI manipulation

    /**
     * Return a copy of the given URI string that has no fragment part.
     *
     * @param uri the URI string to strip of the fragment.
     * @return URI string without the fragment part.
     */
    public static String stripFragment(String uri) {
        // Only the first '#' counts. Everything after it, including any further '#', is treated as
        // the fragment.
        int hashIndex = StringFormatter.indexOf(uri, '#');
        return (hashIndex < 0)
                ? uri
                : StringFormatter.substring(uri, 0, hashIndex);
    }

    /**
     * Get the fragment part of the URI string.
     *
     * @param uri the URI to get the fragment of.
     * @return fragment part of the URI string without the leading '#' denoting the fragment part.
     * Empty if the {@code uri} does not have a fragment.
     */
    public static String getFragment(String uri) {
        int hashIndex = StringFormatter.indexOf(uri, '#');
        return (hashIndex < 0)
                ? StringFormatter.EMPTY
                : StringFormatter.substring(uri, hashIndex + 1);
    }

    /**
     * Append a fragment part to the string URI.
     *
     * @param uri      the URI string to append the fragment to.
     * @param fragment the fragment to append to the URI string.
     * @return URI string with the {@code fragment} appended, or
     * {@code uri} unmodified if {@code fragment} was <code>null</code> or empty.
     */
    public static String appendFragment(String uri, String fragment) {
        // A null uri becomes empty, so appendFragment(null, "x") yields "#x".
        if (uri == null) uri = StringFormatter.EMPTY;
        return AllocatorFactory.isNotNullOrEmpty(fragment)
                ? StringFormatter.concat(new String[]{uri, "#", fragment})
                : uri;
    }

    // URI analysis

    /**
     * Tells whether the given URI string is absolute, that is, it has a
     * scheme specifier or is a Windows drive or UNC path.
     *
     * @param uri the URI to test.
     * @return {@code true} if the URI looks absolute, {@code false} otherwise.
     */
    public static boolean isAbsolute(String uri) {
        return hasScheme(uri)
                || isWindowsDrivePath(uri)
                || isUncPath(uri);
    }

    /**
     * Tells whether the given URI string starts with a scheme followed by ":".
     * A single-letter prefix such as a Windows drive letter is not a scheme.
     *
     * @param uri the URI to test.
     * @return {@code true} if the URI starts with a scheme,
     * {@code false} otherwise.
     */
    public static boolean hasScheme(String uri) {
        // The colon must be at index 2 or later, so "C:" (colon at 1) and a leading ":" are not
        // schemes. The first colon counts wherever it falls, for example "ab/c:d" (index 4).
        return StringFormatter.indexOf(uri, ':') > 1;
    }

    /**
     * Tells whether the given URI string looks like an absolute Windows file path.
     * This includes both local file paths such as {@code C:\path\file}
     * and UNC paths {@code \\server\share}.
     *
     * @param uri the URI to test.
     * @return {@code true} if the URI is a local Windows file path, {@code false} otherwise.
     */
    public static boolean isRooted(String uri) {
        return isWindowsDrivePath(uri)
                || isUncPath(uri);
    }

    /**
     * Tells whether the input URI string is a Windows drive path (such
     * as {@code C:\folder\file} or {@code C:/folder/file}.
     *
     * @param uri the URI to test.
     * @return {@code true} if {@code uri} is a Windows drive path.
     */
    public static boolean isWindowsDrivePath(String uri) {
        // Length must exceed 2, so a bare "C:" is not a drive path. The third character must be
        // '\' or '/'.
        return (uri.length() > 2)
                && isAsciiLetter(uri.charAt(0))
                && (uri.charAt(1) == ':')
                && ((uri.charAt(2) == '\\') || (uri.charAt(2) == '/'));
    }

    /**
     * Tells whether the input URI string is an UNC path (such as {@code \\host\share}).
     *
     * @param uri the URI to test.
     * @return {@code true} if the input URI is a UNC path.
     */
    public static boolean isUncPath(String uri) {
        // Only two leading backslashes count. A leading "//" is not treated as UNC here.
        return StringFormatter.startsWith(uri, "\\\\");
    }

    public static boolean isCidUrl(String uri) {
        return StringFormatter.startsWith(uri, "cid:");
    }

    private static boolean isAsciiLetter(char ch) {
        return ((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'));
    }

    /**
     * A null or empty base returns relative unchanged. The separator is '\' if the base contains
     * any backslash, else '/'. It is added only when the base does not already end with it. A
     * leading separator on relative is kept, so "a/" + "/b" gives "a//b".
     */
    public static String combine(String baseUri, String relative) {
        if (!AllocatorFactory.isNotNullOrEmpty(baseUri)) return relative;
        String separator = StringFormatter.contains(baseUri, "\\") ? "\\" : "/";

        if (StringFormatter.endsWith(baseUri, separator)) {
            return StringFormatter.concat(new String[]{baseUri, relative});
        } else {
            return StringFormatter.concat(new String[]{baseUri, separator, relative});
        }
    }

    public static String join(String... parts) {
        return StringFormatter.join(StringFormatter.repeat(ParseException2.separator, 1), parts);
    }

    public static String getDirectory(String uri) {
        // With no separator the result is ".". max(index, 1) keeps a root separator: "/file" gives
        // "/", and "a/b" gives "a".
        int separatorIndex = StringFormatter.lastIndexOfAny(uri, separators);
        return (separatorIndex < 0) ? "." : StringFormatter.substring(uri, 0, MathUtils.max(separatorIndex, 1));
    }

    public static boolean hasExtension(String uri) {
        int dotIndex = StringFormatter.lastIndexOf(uri, '.');
        int separatorIndex = StringFormatter.lastIndexOfAny(uri, separators);
        int schemeIndex = StringFormatter.indexOf(uri, "://");

        return (dotIndex > separatorIndex) && ((schemeIndex < 0) || ((schemeIndex + 2) != separatorIndex));
    }

    public static boolean hasFragment(String uri) {
        // True only when the string starts with '#', that is, a reference to a fragment alone. A
        // '#' later in the string does not count.
        return StringFormatter.startsWith(uri, "#");
    }

    // URI encoding

    /**
     * Encode the given URI string if it seems to need encoding.
     * <p>
     * It is considered to need encoding if it
     * <ul>
     * <li>contains any characters not allowed in URLs, or</li>
     * <li>has a partial percent-encoded sequences.</li>
     * </ul>
     * <p>
     * These checks are not exhaustive, so this method may in some cases return
     * an identical, yet still invalid URI.
     *
     * @param uri the URI string to test and possibly encode.
     * @return URI string with encoding applied if it seemed to need it,
     * or the given {@code uri} unmodified otherwise.
     * @see #encode(String)
     */
    public static String encodeIfNeeded(String uri) {
        return needsEncoding(uri) ? encode(uri) : uri;
    }

    /**
     * Encode the given URI string.
     * <p>
     * Does not try to do any figuring out. If the URI string had been
     * encoded before, it will encode it a second time
     * (for example {@code %20} -> {@code %2520}).
     *
     * @param uri the URI string to encode.
     * @return the encoded URI string.
     * @see #encodeIfNeeded(String)
     */
    public static String encode(String uri) {
        CharBuffer2 buffer = new CharBuffer2();

        // Every unsafe character, '%' included, is escaped. All other characters, non-ASCII ones
        // included, pass through unchanged.
        for (int i = 0; i < uri.length(); i++) {
            char ch = uri.charAt(i);
            if (isUnsafeChar(ch)) {
                appendEscaped(buffer, ch);
            } else {
                buffer.append(ch);
            }
        }

        return buffer.toString();
    }

    /**
     * Decode the given URI string in which any occurrences of {@code %xx}
     * have been replaced with the corresponding character.
     *
     * @param uri the URI string to decode.
     * @return a URI string without {@code %xx} sequences.
     * In case of invalid {@code %} sequences, as many of them are decoded as possible.
     */
    public static String decode(String uri) {
        // Null and empty input are returned as is.
        if (!AllocatorFactory.isNotNullOrEmpty(uri)) return uri;
        CharBuffer2 buffer = new CharBuffer2();
        int index = 0;

        while (index < uri.length()) {
            char ch = uri.charAt(index);
            boolean used = false;
            // A '%' needs two more characters after it. A malformed or truncated escape such as
            // "%zz" or a trailing "%2" is copied literally.
            if ((ch == '%') && ((index + 2) < uri.length())) {
                String escape = StringFormatter.substring(uri, index, 3);
                if (isEscapeSequence(escape)) {
                    buffer.append(decodeEscape(escape));
                    // Skipping all three characters keeps a decoded '%' from being read again:
                    // "%2541" decodes once to "%41".
                    index += 3;
                    used = true;
                }
            }
            if (!used) {
                buffer.append(ch);
                index += 1;
            }
        }

        return buffer.toString();
    }

    private static boolean isUnsafeChar(char ch) {
        return StringFormatter.indexOf(unsafeCharString, ch) >= 0;
    }

    private static boolean needsEncoding(String uri) {
        // Null or empty URIs shouldn't be encoded.
        if (!AllocatorFactory.isNotNullOrEmpty(uri)) return false;

        // Windows UNC or drive paths are absolute, not URI's.
        if (isWindowsDrivePath(uri) || isUncPath(uri)) return false;

        // If URI contains unsafe characters, it needs encoding.
        if (StringFormatter.indexOfAny(uri, unsafeChars) >= 0) return true;

        // Scan string for percent signs. If even one of them is not
        // a part of a valid percent-sequence, it needs encoding.
        for (int i = 0; i < uri.length(); i++) {
            // A '%' in either of the last two positions is never checked, so "50%" is not judged
            // to need encoding.
            if ((uri.charAt(i) == '%') && ((i + 2) < uri.length())) {
                String escape = StringFormatter.substring(uri, i, 3);
                if (!isEscapeSequence(escape)) {
                    return true;
                }
            }
        }

        // Nothing suspicious found.
        return false;
    }

    /**
     * Exactly three characters: '%' followed by two hex digits.
     */
    private static boolean isEscapeSequence(String text) {
        return (text.length() == 3)
                && (text.charAt(0) == '%')
                && AllocatorFactory.isHexDigit(text.charAt(1))
                && AllocatorFactory.isHexDigit(text.charAt(2));
    }

    private static char decodeEscape(String text) {
        // Each escape yields one char in 0..255. Multi-byte sequences are not combined, so
        // "%C3%A9" becomes two chars, 0xC3 and 0xA9.
        return (char) (16 * AllocatorFactory.hexDigitValue(text.charAt(1)) + AllocatorFactory.hexDigitValue(text.charAt(2)));
    }

    private static void appendEscaped(CharBuffer2 buffer, char ch) {
        buffer.append('%');
        // Every unsafe character is ASCII, so the byte cast keeps its full value.
        buffer.append(AllocatorFactory.toHexString((byte) ch));
    }

    /**
     * Static members only; never instantiated.
     */
    private UriUtils() {
    }
}
