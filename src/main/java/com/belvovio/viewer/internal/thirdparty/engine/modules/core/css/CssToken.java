/*
 * Wraps a lexer token with lazily computed unescaped text and an optional PageDecoder source.
 * getUnescapedText turns hex escapes into characters through escapePattern and unescapeMatch,
 * strips any remaining backslashes, and caches the result. The static helpers pull the CssToken
 * out of a tree node and return that text, either whole or without its first character.
 */
package com.belvovio.viewer.internal.thirdparty.engine.modules.core.css;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lexer.TokenBase;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lexer.TokenSource;
import com.belvovio.viewer.internal.c.a.s.c.regex.MatchEvaluator;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.c.a.s.c.tree.CommonTreeNode;
import com.belvovio.viewer.internal.c.a.s.c.tree.TreeNode;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class CssToken extends TokenBase {
    /**
     * Matches a backslash, then one to six newline, carriage return, form feed or hex characters,
     * then any whitespace, so trailing whitespace is consumed as part of the escape.
     */
    private static final Regex2 escapePattern = new Regex2("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*");
    private String unescaped;
    private AdaptiveResampler.PageDecoder source;

    public CssToken(TokenSource tokenSource, int type, int channel, int start, int stop) {
        super(tokenSource, type, channel, start, stop);
    }

    /**
     * Stores a new PageDecoder built from the given one, whereas setSource keeps the given
     * instance itself.
     */
    public CssToken(int type, AdaptiveResampler.PageDecoder tokenSource) {
        super(type);
        source = new AdaptiveResampler.PageDecoder(tokenSource);
    }

    /**
     * The stop index comes before the start index in this argument list.
     */
    public CssToken(int type, AdaptiveResampler.PageDecoder tokenSource, int newStopIndex, int newStartIndex) {
        super(type);
        source = new AdaptiveResampler.PageDecoder(tokenSource);
        stopIndex = newStopIndex;
        startIndex = newStartIndex;
    }

    public final CssToken setSource(AdaptiveResampler.PageDecoder source1) {
        this.source = source1;
        return this;
    }

    public final AdaptiveResampler.PageDecoder getSource() {
        return this.source;
    }

    public static String tokenText(TreeNode tn) {
        // Throws ClassCastException unless the node is a CommonTreeNode holding a CssToken;
        // substring from 1 drops the first character.
        return StringUtil.substring(((CssToken) ((CommonTreeNode) tn).getToken()).getUnescapedText(), 1);
    }

    public static String tokenTextCopy(TreeNode tn) {
        return StringUtil.substring(((CssToken) ((CommonTreeNode) tn).getToken()).getUnescapedText(), 1);
    }

    public static String tokenRawText(TreeNode tn) {
        return ((CssToken) ((CommonTreeNode) tn).getToken()).getUnescapedText();
    }

    public final String getUnescapedText() {
        // The cache is filled only when getText is non-null; with null text this returns null and
        // checks again on every call.
        if (this.unescaped == null && getText() != null) {
            String v = getText();
            if (StringUtil.indexOf(v, '\\') != -1) {
                v = escapePattern.replace(v, new MatchEvaluator() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Css.Grammar.CSSToken.ReplaceEscapedIdentifiers(System.Text.RegularExpressions.Match)";
                    }

                    @Override
                    public String evaluate(RegexMatch m) {
                        return CssToken.unescapeMatch(m);
                    }
                });
            }
            // Backslashes the pattern did not consume, such as one before a non-hex character, are
            // dropped alone, so "\-x" becomes "-x".
            if (StringUtil.indexOf(v, '\\') != -1) {
                v = StringUtil.replace(v, "\\", StringUtil.EMPTY);
            }
            this.unescaped = v;
        }
        return this.unescaped;
    }

    // Turns a matched escape into the character its code gives, or an empty string.
    private static String unescapeMatch(RegexMatch m) {
        int num = 0;
        int[] ref = {0};
        // Parses the match minus its backslash, trailing whitespace included; on failure the
        // escape becomes empty. The cast to char keeps only the low 16 bits.
        if (IntUtils.tryParseWithStyle(StringUtil.substring(m.getValue(), 1), 515, StylesheetContext.DEFAULT, ref)) {
            num = ref[0];
            return StringUtil.repeat((char) num, 1);
        }
        return StringUtil.EMPTY;
    }

    @Override
    public String toString() {
        MutableString mstr = new MutableString();
        mstr.appendString("/").appendObject(this.source).appendString("/").appendString(super.toString());
        return mstr.toString();
    }
}
