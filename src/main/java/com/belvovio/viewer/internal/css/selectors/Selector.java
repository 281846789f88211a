/*
 * Root of selector expressions: subclasses supply a precedence and their CSS text, and visit
 * records the rule context passed down the tree.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.css.AbstractCssRule;

public abstract class Selector implements SelectorExpression {
    private AbstractCssRule visitor;

    public abstract int getPrecedence();

    @Override
    public abstract String toCss();

    public void visit(AbstractCssRule context) {
        this.visitor = context;
    }
}
