/*
 * Joins the raw text of every token up to the end token and sets it, unescaped, as the stack's
 * text; the matcher always matches.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.common.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class PlainTextProcessor extends Rule {
    public Specification<TreeBuilder> getKind() {
        return BlockStartRule.alwaysMatch;
    }

    @Override
    public void applyRule(final TreeBuilder builder) {
        TextBuilder sb;
        ObjectPool.Lease lease = ObjectPool.getBuilderPool().lease();
        try {
            sb = (TextBuilder) lease.get();
            TokenReader input = builder.getInput();
            // If the next token is already the end token, the loop does not run and the text is an
            // empty string.
            while (!TokenHelper.isEndToken(input.peek())) {
                sb.append(input.next().getText());
            }

            builder.getStack().setText(sb.toString());
        } finally {
            if (lease != null) lease.dispose();
        }

    }

    @Override
    public Matcher<TreeBuilder> getMatcher() {
        return getKind();
    }
}
