/*
 * Joins two selectors with no separator, e.g. "p" and ":first-child" give "p:first-child". It
 * reports precedence 0, the same as CompoundSelector.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.css.AbstractCssRule;

class SequenceSelector extends Selector {
    private Selector first;
    private Selector second;

    public SequenceSelector(Selector first, Selector second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int getPrecedence() {
        return 0;
    }

    @Override
    public String toCss() {
        return Strings.concat(new String[]{this.first.toCss(), this.second.toCss()});
    }

    /**
     * Visits first and then second, in that order; both must be non-null.
     */
    @Override
    public void visit(AbstractCssRule context) {
        this.first.visit(context);
        this.second.visit(context);
    }
}
