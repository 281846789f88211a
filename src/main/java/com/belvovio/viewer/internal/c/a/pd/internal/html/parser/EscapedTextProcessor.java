/*
 * Joins the tokens up to the end token into one string, HTML-escapes it, and sets the result as
 * the stack's text; the matcher always matches. Type-3 tokens are read as QuotedTokens. A non-null
 * value replaces the token's text; otherwise a closed token keeps its text behind a backslash. Any
 * other token contributes its raw text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.common.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TextHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class EscapedTextProcessor extends Rule {
    public Specification<TreeBuilder> getKind() {
        return BlockStartRule.alwaysMatch;
    }

    @Override
    public void applyRule(final TreeBuilder builder) {
        TextBuilder sb;
        ObjectPool.Lease lease = ObjectPool.getBuilderPool().lease();
        try {
            sb = (TextBuilder) lease.get();

            TokenReader in = builder.getInput();

            while (!TokenHelper.isEndToken(in.peek())) {
                ScanToken t = in.next();

                // The value check comes first, so a closed token that also has a value gives only
                // the value. A closed token with a null value and text "*" gives "\*".
                if (t.getType() == 3 && ((Token.QuotedToken) t).getValue() != null) {
                    sb.append(((Token.QuotedToken) t).getValue());

                } else if (t.getType() == 3 && ((Token.QuotedToken) t).isClosed()) {
                    sb.append("\\");
                    sb.append(t.getText());
                } else {
                    sb.append(t.getText());
                }
            }

            // Escaping runs once on the joined string, so values taken from quoted tokens and the
            // added backslashes are escaped along with the rest.
            builder.getStack().setText(
                    TextHelper.escapeHtml(sb.toString()));
        } finally {
            if (lease != null) lease.dispose();
        }
    }

    @Override
    public Matcher getMatcher() {
        return getKind();
    }
}
