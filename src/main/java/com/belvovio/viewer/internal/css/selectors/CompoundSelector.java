/*
 * Pairs a base expression with one modifier part, e.g. a type selector with a class or a
 * pseudo-class.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.css.AbstractCssRule;

public class CompoundSelector extends Selector {
    private final SelectorExpression base;
    private final SelectorPart modifier;

    public CompoundSelector(SelectorExpression base, SelectorPart modifier) {
        this.base = base;
        this.modifier = modifier;
    }

    public SelectorPart getModifier() {
        return this.modifier;
    }

    @Override
    public int getPrecedence() {
        return 0;
    }

    @Override
    public String toCss() {
        // The base text comes first with no separator, e.g. base "p" and a ClassSelector for
        // "note" give "p.note".
        return Strings.concat(new String[]{this.base.toCss(), this.modifier.toCss()});
    }

    /**
     * The modifier is visited before the base, then this node. The modifier must be a BaseSelector
     * and the base a Selector for the casts to succeed.
     */
    @Override
    public void visit(AbstractCssRule context) {
        ((BaseSelector) this.modifier).visit(context);
        ((Selector) this.base).visit(context);
        super.visit(context);
    }
}
