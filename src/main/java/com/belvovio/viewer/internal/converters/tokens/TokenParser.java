/*
 * Turns tokens that TokenClassifier has already sorted into values: decoded strings, name
 * operands, doubles and typed references. Each public method rejects a null or empty token with an
 * ArgumentException named by TOKEN_PARAM, then works on the token's text alone, with no state
 * shared between calls.
 */
package com.belvovio.viewer.internal.converters.tokens;

import com.belvovio.viewer.internal.shared.engine.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.NameOperand;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.operands.ReferenceOperand;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.engine.rendering.internal.stringdecoders.Ascii85StringDecoder;
import com.belvovio.viewer.internal.core.engine.rendering.internal.stringdecoders.AsciiHexDecoder;

/**
 * Parses primitive tokens into values.
 */
public final class TokenParser {

    /**
     * The leading character removed from reference tokens; how many were removed decides the
     * NameOperand flags.
     */
    private static final String PATH_SEPARATOR = "/";
    private static final String TOKEN_PARAM = "token";

    private TokenParser() {
    }

    public static String parseString(String token) {
        if (StringHelper.isNullOrEmpty(token)) {
            throw new ArgumentException(TOKEN_PARAM);
        }

        String[] temp = new String[1];
        // Ascii85 decoding is tried first, and hex decoding only if it fails; whichever succeeds
        // leaves its text in temp[0].
        if (Ascii85StringDecoder.tryDecode(token, temp) || AsciiHexDecoder.tryDecode(token, temp)) {
            return temp[0];
        }

        // This fallback assumes one delimiter at each end and drops them both, so "(a\(b)" becomes
        // "a\(b" before unescaping.
        String trimmed = token.substring(1, token.length() - 1);
        return unescapeParens(trimmed);
    }

    /**
     * Only a backslash followed directly by a parenthesis is collapsed. Other backslashes are
     * kept, and so is a trailing one. Example: "a\(b" gives "a(b", while "a\nb" and "a\\(" keep
     * their first backslash.
     */
    private static String unescapeParens(String str) {
        if (!str.contains("\\")) {
            return str;
        }
        StringBuilder builder = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char current = str.charAt(i);
            if (current == '\\' && i + 1 < str.length()) {
                char next = str.charAt(i + 1);
                if (next == '(' || next == ')') {
                    current = next;
                    // Skips the parenthesis already appended as current, so it is not copied a
                    // second time.
                    i++;
                }
            }
            builder.append(current);
        }
        return builder.toString();
    }

    public static NameOperand parseReference(String token) {
        if (StringHelper.isNullOrEmpty(token)) {
            throw new ArgumentException(TOKEN_PARAM);
        }
        int initialLen = token.length();
        String name = StringHelper.trimStart(token, PATH_SEPARATOR, StringHelper.TRIM_OPTIONS);
        // The number of leading separators removed sets the flags: "abc" gives 0 (second argument
        // true), "/abc" gives 1 (both false), and "//abc" gives 2 (third argument true).
        int trimmed = initialLen - name.length();
        return new NameOperand(name, trimmed == 0, trimmed == 2);
    }

    public static double parseNumber(String token) {
        if (StringHelper.isNullOrEmpty(token)) {
            throw new ArgumentException(TOKEN_PARAM);
        }
        // Unlike TokenClassifier's check, this uses Double.parseDouble, which throws
        // NumberFormatException on text it cannot read.
        return Double.parseDouble(token);
    }

    public static ReferenceOperand parseTypedReference(String token) {
        if (StringHelper.isNullOrEmpty(token)) {
            throw new ArgumentException(TOKEN_PARAM);
        }
        // The text before the '#' is the numeric type id and the text after it is the name;
        // "16#FF" gives typeId 16 and name "FF".
        int poundIndex = StringHelper.indexOf(token, "#");
        int typeId = IntFormatter.parseInt(StringHelper.substring(token, 0, poundIndex), InvokeContext.getInvariantCulture());
        String name = StringHelper.substringFrom(token, poundIndex + 1);
        return new ReferenceOperand(typeId, name);
    }

    public static String stripDelimiters(String token) {
        if (StringHelper.isNullOrEmpty(token)) {
            throw new ArgumentException(TOKEN_PARAM);
        }
        // Like parseString's fallback, this expects at least two characters, and the result starts
        // after the first one.
        return StringHelper.substring(token, 1, token.length() - 2);
    }

}
