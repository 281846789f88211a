/*
 * Negation pseudo-class that wraps one Selector operand.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.css.AbstractCssRule;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class NotSelector extends PseudoClassBase {
    private Selector operand;

    public NotSelector(Selector operand) {
        super("not(");
        this.operand = operand;
    }

    @Override
    public void visit(AbstractCssRule context) {
        // The operand is visited before this node records its own context.
        this.operand.visit(context);
        super.visit(context);
    }

    @Override
    public String toCss() {
        // Renders ":not(" + operand + ")", e.g. ":not(.hidden)".
        return Strings.format(":{0}{1})", new Object[]{"not(", this.operand.toCss()});
    }
}
