/*
 * Provides string helpers for wildcard text, where * and ? are wildcards and ~ escapes them.
 * toWildcardPattern uses findWildcards to choose between three results: a regular-expression
 * splitter, the text with its escapes removed, or null for plain text. The other helpers split
 * separated text that may contain quotes, and read narrow or wide strings of a given character
 * count.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.core.StringBuilderUtils;
import com.belvovio.viewer.internal.core.StringUtils;
import com.belvovio.viewer.internal.core.collections.ListUtils;
import com.belvovio.viewer.internal.core.io.BinaryReader;

import java.util.ArrayList;

class WildcardStringUtils
{
    static boolean isNullOrEmpty(String str)
    {
        return str == null || "".equals(str);
    }

    static String[] splitQuotedString(String str, char separator)
    {
        // Text without a double quote goes straight to StringUtils.split; the character loop runs
        // only when a quote is present.
        if (str.indexOf((char)(34)) != -1)
        {
            char[] chars = str.toCharArray();
            ArrayList<String> list = new ArrayList<String>();
            StringBuilder stringBuilder = new StringBuilder(chars.length);
            for (int i = 0; i < chars.length; i++)
            {
                // Outside the quote branch each separator ends the current part, so n separators
                // seen here give n + 1 parts.
                if (chars[i] == separator)
                {
                    ListUtils.add(list, StringBuilderUtils.asString(stringBuilder));
                    stringBuilder = new StringBuilder(chars.length);
                }
                else if (chars[i] == '"')
                {
                    // The opening quote is dropped, and each following pair of quotes adds one
                    // quote to the part.
                    for (i++; i < chars.length && chars[i] == '"' && i + 1 < chars.length && chars[i + 1] == '"'; i += 2)
                    {
                        stringBuilder.append('"');
                    }
                }
                else
                {
                    stringBuilder.append(chars[i]);
                }
            }
            // The last part is collected and all parts are returned
            ListUtils.add(list, StringBuilderUtils.asString(stringBuilder));
            return list.toArray(new String[list.size()]);
        }
        else
        {
            return StringUtils.split(str, separator);
        }
    }

    static String readEncodedString(BinaryReader reader, int size, boolean wide) throws Exception
    {
        if (wide)
        {
            // size counts characters, so a wide string takes two bytes per character and a narrow
            // one takes one.
            byte[] bytes = reader.readBytes(size * 2);
            return Encoding2.forUnicode().decode3(bytes);
        }
        else
        {
            byte[] bytes = reader.readBytes(size);
            return Encoding2.forAscii().decode3(bytes);
        }
    }

    /**
     * Returns {wildcard found, escape found}. The scan stops at the first unescaped * or ?, so the
     * escape flag only matters when the first entry is false. For example, "a~*b" gives {false,
     * true} and "a*b" gives {true, false}.
     */
    private static boolean[] findWildcards(char[] chars)
    {
        boolean escaped = false;
        for (int i = 0; i < chars.length; i++)
        {
            switch (chars[i])
            {
                case '~':
                    if (i + 1 < chars.length && (chars[i + 1] == '*' || chars[i + 1] == '?'))
                    {
                        escaped = true;
                        // Skips the escaped character so it is not taken as a wildcard.
                        i++;
                    }
                    break;
                case '*':
                case '?':
                    return new boolean[] { true , false };
            }
        }
        return new boolean[] { false , escaped };
    }

    public static Object toWildcardPattern(String wildcard, boolean ignoreCase, boolean matchWhole)
    {
        char[] expected = wildcard.toCharArray();
        boolean[] flags = findWildcards(expected);
        boolean hasWildcards = flags[0];
        boolean hasEscaping = flags[1];
        if (hasWildcards)
        {
            int patternLength = expected.length + expected.length / 2;
            StringBuilder pattern = new StringBuilder(patternLength);
            // expected[0] exists here because finding a wildcard needs at least one character. A
            // leading * already matches from any position, so the start anchor is added only
            // otherwise.
            if (matchWhole && expected[0] != '*')
            {
                pattern.append('^');
            }
            for (int i = 0; i < expected.length; i++)
            {
                switch (expected[i])
                {
                    // Regular-expression metacharacters are escaped so they match literally; * and
                    // ? are handled separately.
                    case '.':
                    case '$':
                    case '^':
                    case '{':
                    case '[':
                    case '(':
                    case '|':
                    case ')':
                    case '+':
                    case '\\':
                    case '}':
                    case ']':
                        pattern.append('\\');
                        pattern.append(expected[i]);
                        break;
                    case '*':
                        // A run of * collapses into a single .*, since repeated .* match the same
                        // text. A * escaped by ~ does not start a run.
                        if (i != 0 && expected[i - 1] == '*' && (i < 2 || expected[i - 2] != '~'))
                        {
                            break;
                        }
                        pattern.append('.');
                        pattern.append(expected[i]);
                        break;
                    case '?':
                        pattern.append('.');
                        break;
                    case '~':
                        // ~* and ~? become an escaped literal * or ?; a ~ before anything else is
                        // copied unchanged.
                        if (i + 1 < expected.length && (expected[i + 1] == '*' || expected[i + 1] == '?'))
                        {
                            i++;
                            pattern.append('\\');
                        }
                        pattern.append(expected[i]);
                        break;
                    default:
                        pattern.append(expected[i]);
                        break;
                }
            }
            // A trailing * already reaches the end, so the end anchor is added only when the text
            // does not end in an unescaped *.
            if (matchWhole && (expected[expected.length - 1] != '*'
                    || (expected.length > 1 && expected[expected.length - 2] == '~')))
            {
                pattern.append('$');
            }
            // For example, with matchWhole "ab*" gives "^ab.*" and "a?c" gives "^a.c$". ignoreCase
            // passes option value 66, otherwise 0.
            return new RegexSplitter(StringBuilderUtils.asString(pattern), ignoreCase ? 66 : 0);

        }
        else if (hasEscaping)
        {
            StringBuilder pattern = new StringBuilder(expected.length);
            for (int i = 0; i < expected.length; i++)
            {
                switch (expected[i])
                {
                    case '~':
                        // A ~ followed by * or ? emits the escaped character itself; any other ~
                        // is kept.
                        if (i + 1 < expected.length && (expected[i + 1] == '*' || expected[i + 1] == '?'))
                        {
                            i++;
                        }
                        pattern.append(expected[i]);
                        break;
                    default:
                        pattern.append(expected[i]);
                        break;
                }
            }
            // Only escapes were found, so plain text is returned; "a~*b" becomes "a*b". The caller
            // therefore gets a RegexSplitter, a String or null.
            return StringBuilderUtils.asString(pattern);
        }
        else
        {
            return null;
        }
    }
}
