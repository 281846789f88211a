/*
 * Copies the rest of a line into a pooled buffer. Leading whitespace is shortened by the start
 * index of the current IndentRules, and closed quoted tokens get a backslash before them. The
 * result passes through TextHelper.escapeHtml before it is stored as the stack text. A kind 2 end
 * token makes the element a break, and the lease is disposed in the finally block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TextHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.pdf.internal.rules.IndentRules;

/**
 * Collects a text run, keeping indentation beyond the start index, and stores it escaped.
 */
class TextEscaper extends Rule {
    public Specification<TreeBuilder> getProcessor() {
        return BlockStartRule.alwaysMatch;
    }

    @Override
    public void applyRule(TreeBuilder treeBuilder) {
        // collect text run with leading spaces
        final ObjectPool.Lease lease = ObjectPool.getShared().lease();
        try {
            final TextBuilder textBuffer = (TextBuilder) lease.get();

            final TokenReader input = treeBuilder.getInput();

            // keep only text indentation exceeding parent start index
            if (input.peek().getKind() == 1) {
                final ScanToken indentToken = input.next();
                // This cast assumes the stack's rules are IndentRules whenever the line starts
                // with a kind 1 token.
                final IndentRules rules = (IndentRules) treeBuilder.getStack().getRules();
                // The width is the token's text length. With a start index of 4, six spaces keep
                // 2, and four or fewer keep none.
                if (indentToken.getText().length() > rules.getStartIndex()) {
                    textBuffer.append(' ', indentToken.getText().length() - rules.getStartIndex());
                }
            }

            while (!TokenHelper.isEndToken(input.peek())) {
                final ScanToken token = input.next();
                // escape closed quote
                if (token.getKind() == 3 && ((Token.QuotedToken) token).isClosed()) {
                    textBuffer.append('\\');
                }
                textBuffer.append(token.getText());
            }

            final String text = TextHelper.escapeHtml(textBuffer.toString());
            treeBuilder.getStack().setText(text);
            // The loop leaves the end token unread, so peek sees the token that ended the line;
            // kind 2 turns the element into a break.
            if (input.peek().getKind() == 2) {
                treeBuilder.getStack().setType(MarkdownElement.BREAK);
            }
        } finally {
            if (lease != null) {
                lease.dispose();
            }
        }
    }

    @Override
    public Matcher getMatcher() {
        return getProcessor();
    }
}
