/*
 * Opens a BLOCK_QUOTE node when blockQuoteStart matches, then pushes InlineRules for that node and
 * a DELIMITER element. It moves the reader to the next significant token and removes at most one
 * column of whitespace after it, so the following rules see the quoted content. No text is
 * collected here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.common.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.pdf.internal.rules.InlineRules;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;

class ParagraphProcessor extends Rule {
    public Specification<TreeBuilder> getKind() {
        return BlockStartRule.blockQuoteStart;
    }

    @Override
    public void applyRule(TreeBuilder builder) {
        InlineRules rules = new InlineRules(
                builder.getStack().open(MarkdownElement.BLOCK_QUOTE.create()));

        builder.getStack().push(rules);
        builder.getStack().pushElement(MarkdownElement.DELIMITER);

        TokenReader input = builder.getInput();
        TokenHelper.nextSignificantToken(input);

        // Only one column is taken. A width-1 token is consumed whole, while a wider one is
        // advanced in place, so width 3 leaves 2 columns for the next rule.
        ScanToken t = input.peek();
        if (t.getType() == 1) {
            Token.WhitespaceToken ws = ((Token.WhitespaceToken) t);
            if (ws.getWidth() == 1) input.next();
            else ws.advance(1);
        }
    }

    @Override
    public Matcher getMatcher() {
        return getKind();
    }
}
