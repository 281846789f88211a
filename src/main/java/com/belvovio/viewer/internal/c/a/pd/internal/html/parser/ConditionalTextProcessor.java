/*
 * Base for rules that take the rest of a line as text and keep it only when a subclass test
 * passes. applyRule pushes a ConditionalRules section for the stack's current element and makes
 * accepts its predicate. It then sets the joined token text up to the end token as the stack's
 * text and, when the predicate rejects that text, pops the section again. Subclasses supply only
 * accepts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.rules.ConditionalRules;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

abstract class ConditionalTextProcessor extends Rule {
    @Override
    public void applyRule(final TreeBuilder builder) {
        ConditionalRules conditionalRules = new ConditionalRules(builder.getStack().current());
        builder.getStack().pushConditional(conditionalRules);
        // The predicate forwards to accepts, so the subclass alone decides whether the section
        // stays.
        conditionalRules.predicate = new AsyncFunc1<String, Boolean>() {
            @Override
            public Boolean invoke(String text) {
                return accepts(text);
            }
        };
        TextBuilder sb;
        ObjectPool.Lease lease = ObjectPool.getBuilderPool().lease();
        try {
            sb = (TextBuilder) lease.get();
            TokenReader input = builder.getInput();
            while (!TokenHelper.isEndToken(input.peek())) {
                sb.append(input.next().getText());
            }
            String text = sb.toString();
            // The pooled builder is emptied before the lease is disposed.
            sb.setLength(0);

            builder.getStack().setText(text);
            // A DELIMITER element is pushed only when the token that ended the loop has type 2.
            if (input.peek().getType() == 2) builder.getStack().pushElement(MarkdownElement.DELIMITER);

            // The check runs after the text, and any delimiter, have already been added, so a
            // rejection removes the section they were placed under.
            if (!conditionalRules.predicate.invoke(text))
                builder.getStack().pop();     // pop the conditional rule section
        } finally {
            if (lease != null) lease.dispose();
        }
    }

    protected abstract boolean accepts(String text);
}
