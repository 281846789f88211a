/*
 * A lexer segment for CSS identifiers that can also carry a CharEscapeParser.PendingState
 * delimiter and decodes backslash escapes on demand. unescape first replaces each hex escape with
 * the single character it parses to, then strips any leftover backslashes, and caches the result.
 * The static helpers cast a CssRule to RuleList, take its inner rule as a CssIdentifier, and
 * return the unescaped text either whole or without its first character.
 */
package com.belvovio.viewer.internal.regex.escape;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.shared.engine.web.core.lexer.Segment;
import com.belvovio.viewer.internal.shared.engine.web.core.lexer.Source;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.MatchEvaluator;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.codec.read.CssRule;
import com.belvovio.viewer.internal.codec.read.RuleList;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class CssIdentifier extends Segment {

    /**
     * Unlike the pattern in HexEscapes, one to six characters may follow the backslash, and
     * trailing whitespace is consumed too, so in "\41 b" the match is "\41 " and the space does
     * not survive.
     */
    private static final RegexMatcher escapePattern = new RegexMatcher("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*");
    private String unescapedValue;
    private CharEscapeParser.PendingState delimiter;


    public CssIdentifier(Source source, int offset, int length, int line, int column) {
        super(source, offset, length, line, column);
    }

    public CssIdentifier(int type, CharEscapeParser.PendingState delimiter) {
        super(type);
        // The two-argument and four-argument constructors store a new PendingState built from the
        // argument, whereas setDelimiter stores the given reference itself.
        this.delimiter = new CharEscapeParser.PendingState(delimiter);
    }

    public CssIdentifier(int type, CharEscapeParser.PendingState delimiter, int start, int end) {
        super(type);
        this.delimiter = new CharEscapeParser.PendingState(delimiter);
        this.start = start;
        this.end = end;
    }

    public CssIdentifier setDelimiter(CharEscapeParser.PendingState delimiter) {
        this.delimiter = delimiter;
        return this;
    }

    public CharEscapeParser.PendingState getDelimiter() {
        return delimiter;
    }

    public static String getTail(CssRule rule) {
        // Throws ClassCastException unless the rule is a RuleList whose inner rule is a
        // CssIdentifier. An unescaped value "abc" yields "bc".
        return Strings.substring(((CssIdentifier) ((RuleList) rule).getRule()).unescape(), 1);
    }

    public static String getSuffix(CssRule rule) {
        return Strings.substring(((CssIdentifier) ((RuleList) rule).getRule()).unescape(), 1);
    }

    public static String getValueOf(CssRule rule) {
        return ((CssIdentifier) ((RuleList) rule).getRule()).unescape();
    }

    public String unescape() {
        // The result is cached after the first call; a null text leaves the cache empty, so the
        // method returns null.
        if ((unescapedValue == null) && (getText() != null)) {
            String text = getText();
            // Text with no backslash skips the regex pass entirely.
            if (Strings.indexOf(text, '\\') != - 1) {
                text = escapePattern.replace(text, new MatchEvaluator() {
                    @Override
                    public String evaluate(Match2 match) {
                        return decodeHexEscape(match);
                    }
                });
            }
            // This second pass removes backslashes from escapes that were not hex, so "a\.b"
            // becomes "a.b".
            if (Strings.indexOf(text, '\\') != - 1) {
                text = Strings.replace(text, "\\", Strings.EMPTY);
            }
            unescapedValue = text;
        }
        return unescapedValue;
    }

    private static String decodeHexEscape(Match2 match) {
        int[] cp = {0};
        // The match value includes the backslash and any trailing whitespace; dropping the first
        // character passes the digits and that whitespace to the parser.
        boolean ok = IntFormatter.parse(Strings.substring(match.getValue(), 1), 515, CssContext.DEFAULT_LOCALE, cp);
        if (ok) {
            // The cast to char keeps only the low 16 bits of the parsed value. If parsing fails,
            // the escape is replaced by an empty string.
            return Strings.repeat((char) cp[0], 1);
        }
        return Strings.EMPTY;
    }

    @Override
    public String toString() {
        StringBuilderWrapper buffer = new StringBuilderWrapper();
        // Produces "/delimiter/" followed by the segment's own text.
        buffer.append("/").appendObject(delimiter).append("/").append(super.toString());
        return buffer.toString();
    }
}
