/*
 * Root for selector parts; visit records the rule context that subclasses reach through
 * super.visit.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.css.AbstractCssRule;

public abstract class BaseSelector implements SelectorPart {
    private AbstractCssRule visitor;

    public void visit(AbstractCssRule context) {
        this.visitor = context;
    }
}
