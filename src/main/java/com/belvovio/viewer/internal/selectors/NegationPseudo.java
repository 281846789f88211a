/*
 * Condition for :not() that wraps a selector and writes the selector's CSS as its argument.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css.AtRule;

public class NegationPseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    public NegationPseudo(com.belvovio.viewer.internal.selectors.Selector2 inner) {
        // The name keeps "(", so "p" inside gives ":not(p)".
        super("not(");
        inner_ = inner;
    }

    @Override
    public String toCondition() {
        return StringUtil.format(":{0}{1})", new Object[]{getName(), inner_.toCss()});
    }

    /**
     * Passes the context to the inner selector as its visitor before storing it here, so selectors
     * nested in the negation share the same rule.
     */
    @Override
    public void setContext(AtRule context) {
        inner_.setVisitor(context);
        super.setContext(context);
    }

    private com.belvovio.viewer.internal.selectors.Selector2 inner_;
}
