/*
 * Represents a token whose raw text may carry backslash escapes, and decodes that text on demand,
 * caching the result. decode first replaces each escape of one to six hex digits or line-break
 * characters with the character those digits parse to, then deletes any backslashes left over. The
 * static helpers cast a CssRule to Stylesheet, take its token as an EscapedStringToken and slice
 * the decoded text; any other rule or token type fails the cast with ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.escape;

import com.belvovio.viewer.internal.components.shared.library.internal.tokens.Token;
import com.belvovio.viewer.internal.components.shared.library.internal.tokens.SourceText;
import com.belvovio.viewer.internal.c.a.i.internal.lo.CssRule;
import com.belvovio.viewer.internal.c.a.i.internal.lo.Stylesheet;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.i.internal.regex.RegexFunction;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;

public class EscapedStringToken
    extends Token
{
    private Tokens.Delimiter delimiter;
    /**
     * Cache for decode; it stays null while the raw text is null, so such a token is decoded again
     * on every call.
     */
    private String decodedValue;

    /**
     * Matches a backslash, then one to six hex digits or newline, carriage-return or form-feed
     * characters, then any whitespace, so the whitespace that ends an escape is consumed with it.
     */
    private final static TextSearch ESCAPE_PATTERN = new TextSearch("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*");
    private final static char ESCAPE_CHAR = '\\';
    private final static String ESCAPE_STRING = "\\";

    public EscapedStringToken(SourceText source, int start, int length, int line, int column)
    {
        super(source, start, length, line, column);
    }

    public EscapedStringToken(int kind, Tokens.Delimiter type)
    {
        super(kind);
        delimiter = new Tokens.Delimiter(type);
    }

    /**
     * Besides the kind and delimiter, sets the inherited line and column fields directly.
     */
    public EscapedStringToken(int kind, Tokens.Delimiter type, int line, int column)
    {
        super(kind);
        delimiter = new Tokens.Delimiter(type);
        this.line = line;
        this.column = column;
    }

    /**
     * Stores the given object itself rather than building a new one as the constructors do, and
     * returns this for chaining.
     */
    public EscapedStringToken setDelimiter(Tokens.Delimiter delimiter)
    {
        this.delimiter = delimiter;
        return this;
    }

    public Tokens.Delimiter getDelimiter()
    {
        return delimiter;
    }

    /**
     * Decodes the token and drops its first and last characters, such as the quotes around a
     * string body.
     */
    public static String getBody(CssRule rule)
    {
        String raw = (((EscapedStringToken)((Stylesheet)rule).getToken()).decode());
        return StringHelper.substring(raw, 1, raw.length() - 1);
    }

    /**
     * Works on undecoded text: drops four leading characters and the last one, then one more outer
     * pair if the rest starts with a quote; for example url('a.png') gives 'a.png' and then a.png.
     */
    public static String unescapeQuoted(String raw)
    {
        String s = StringHelper.substring(raw, 4, raw.length() - 1);
        if (s.length() > 0 && (s.charAt(0) == '\'' || s.charAt(0) == '"'))
            s = StringHelper.substring(s, 1, s.length() - 1);
        return s;
    }

    /**
     * Same slicing as getBody.
     */
    public static String getBodyText(CssRule rule)
    {
        String raw = (((EscapedStringToken)((Stylesheet)rule).getToken()).decode());
        return StringHelper.substring(raw, 1, raw.length() - 1);
    }

    /**
     * Decodes the token and drops only its first character.
     */
    public static String getTail(CssRule rule)
    {
        String raw = (((EscapedStringToken)((Stylesheet)rule).getToken()).decode());
        return StringHelper.substringFrom(raw, 1);
    }

    public static String getTailText(CssRule rule)
    {
        String raw = (((EscapedStringToken)((Stylesheet)rule).getToken()).decode());
        return StringHelper.substringFrom(raw, 1);
    }

    public static String getRawValue(CssRule rule)
    {
        return (((EscapedStringToken)((Stylesheet)rule).getToken()).decode());
    }

    /**
     * Returns the cached value when present; otherwise decodes getRawText(), caches the result and
     * returns it, or returns null while the raw text is null.
     */
    public String decode()
    {
        if (decodedValue == null)
        {
            if (getRawText() != null)
            {
                String input = getRawText();

                //optimizations for the special case of no unicode escapes
                if (StringHelper.indexOf(input, ESCAPE_CHAR) != -1)
                    input = ESCAPE_PATTERN.replace(input, new com.belvovio.viewer.internal.c.a.i.internal.regex.RegexFunction()
                    {
                        @Override
                        public String formatMatch(Match2 match)
                        {
                            return decodeEscape(match);
                        }
                    });
                // Runs after the hex pass, so only non-hex escapes remain: each leftover backslash
                // is deleted and the character it escaped is kept, so a\"b becomes a"b.
                if (StringHelper.indexOf(input, ESCAPE_CHAR) != -1)
                    input = StringHelper.replace(input, ESCAPE_STRING, StringHelper.EMPTY);
                decodedValue = input;
            }
        }

        return decodedValue;
    }

    /**
     * Parses the match minus its leading backslash with IntFormatter.tryParse and returns the
     * result as a single char; if parsing fails, the whole match, trailing whitespace included, is
     * replaced by an empty string.
     */
    private static String decodeEscape(Match2 match)
    {
        int[] result = new int[] { 0 };

        if (IntFormatter.tryParse(StringHelper.substringFrom(match.getValue(), 1), 515, com.belvovio.viewer.internal.components.shared.library.internal.globalization.Locales.defaultLocale, result))
        {
            return StringHelper.repeat((char)result[0], 1);
        }
        else
        {
            return StringHelper.EMPTY;
        }
    }

    /**
     * Renders as /delimiter/ followed by the base token's text.
     */
    @Override
    public String toString()
    {
        TextBuilder builder = new TextBuilder();

        builder.append("/");
        builder.appendObject(delimiter);
        builder.append("/");
        builder.append(super.toString());

        return builder.toString();
    }

}
