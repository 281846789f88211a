package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.rules.ValidationRules;

/**
 * Collects the text run up to the end token and drops the current element when the text doesn't match the current rules.
 */
public class TextRunCollector extends Rule {

    public Specification<TreeBuilder> getProcessor() {
        return BlockStartRule.alwaysMatch;
    }

    @Override
    public void applyRule(TreeBuilder treeBuilder) {
        // The rules are read before any input is consumed, so the check below uses the rules that
        // were in force when the run started.
        final ValidationRules rule = (ValidationRules) treeBuilder.getStack().getRules();

        // collect text run until line break
        final ObjectPool.Lease lease = ObjectPool.getShared().lease();
        try {
            final TextBuilder buffer = (TextBuilder) lease.get();

            final TokenReader reader = treeBuilder.getInput();
            // Reading stops at the end token without consuming it, so the check below can still
            // inspect that token.
            while (!TokenHelper.isEndToken(reader.peek())) {
                buffer.append(reader.next().getText());
            }

            // save collect text to stack
            final String text = buffer.toString();
            // The pooled buffer is cleared after its text is copied out, so the next lease starts
            // empty.
            buffer.setLength(0);
            treeBuilder.getStack().setText(text);
            // A kind 2 end token marks the element as a line break.
            if (reader.peek().getKind() == 2) {
                treeBuilder.getStack().setType(MarkdownElement.BREAK);
            }

            // remove element if collected text doesn't match current rule
            if (!rule.matcher.matches(text)) {
                treeBuilder.getStack().pop();
            }
        } finally {
            // The finally block returns the buffer to the pool even when reading or matching
            // throws.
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
