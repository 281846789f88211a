/*
 * After the blockquote start, skips the next significant token and then removes at most one column
 * of the whitespace that follows it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;

/**
 * Rule, which trims blockquote leading sequence, i.e. '<CODE>&nbsp;&gt;&nbsp;</CODE>'.
 */
class LeadingIndentTrimmer extends Rule {
    public Specification<TreeBuilder> getProcessor() {
        return BlockStartRule.blockQuoteStart;
    }

    @Override
    public void applyRule(TreeBuilder treeBuilder) {
        // try to skip just one leading space
        final TokenReader reader = treeBuilder.getInput();
        // The significant token is consumed only to move past it; its value is not used.
        TokenHelper.nextSignificantToken(reader);
        final ScanToken lookahead = reader.peek();
        if (lookahead.getKind() == 1) {
            final Token.WhitespaceToken startSpace = (Token.WhitespaceToken) lookahead;
            // For '>   text', the whitespace token of width 3 is advanced by 1, leaving two
            // columns for the content. A token of width 1 is consumed entirely.
            if (startSpace.getWidth() == 1) {
                reader.next();
            } else {
                startSpace.advance(1);
            }
        }
    }

    @Override
    public Matcher getMatcher() {
        return getProcessor();
    }
}
