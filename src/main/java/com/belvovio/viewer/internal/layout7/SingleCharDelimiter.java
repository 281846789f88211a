/*
 * Parses a field made of one fixed delimiter character. The regex requires that character at the
 * start of the source, followed by whitespace, or by a word or whitespace character when
 * startWithSpace is false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;

abstract class SingleCharDelimiter extends AbstractFieldParser
{
    private char delimiter;
    private Regex2 pattern;

    protected SingleCharDelimiter(char delimiter)
    {
        this(delimiter, false);
    }

    protected SingleCharDelimiter(char delimiter, boolean startWithSpace)
    {
        super(true, false, 23);
        this.delimiter = delimiter;
        String predicate = startWithSpace ? "\\s" : "(\\w|\\s)";
        // The character is written as a backslash, a u and its four hex digits, followed by the
        // chosen character class.
        pattern = new Regex2(StringUtil.format("^\\u{0:X4}{1}", (int)this.delimiter, predicate), 0);
    }

    @Override
    final NamedValues parse(String source)
    {
        RegexMatch match = pattern.match(source);

        // A match yields the delimiter both as the single value and as the main value; no match
        // yields null.
        if (match.success())
        {
            String[] values = new String[] { Character.toString(delimiter) };
            return new NamedValues(values, values[0]);
        }

        return null;
    }

    @Override
    final boolean matches(String beforeNode)
    {
        return beforeNode.length() == 1 && beforeNode.charAt(0) == delimiter;
    }

    @Override
    final String normalize(String delimiter)
    {
        return Character.toString(this.delimiter);
    }

    @Override
    final String formatIndex(int index)
    {
        return Character.toString(delimiter);
    }
}
