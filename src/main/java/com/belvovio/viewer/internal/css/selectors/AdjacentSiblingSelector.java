/*
 * Renders an adjacent-sibling combinator by joining both operands with " + ", e.g. left "h1" and
 * right "p" give "h1 + p"; the visiting order comes from SiblingBase.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class AdjacentSiblingSelector extends SiblingBase {
    public AdjacentSiblingSelector(SelectorExpression left, SelectorExpression right) {
        super(left, right);
    }

    @Override
    public int getPrecedence() {
        // Ranks between ChildSelector's 11 and GeneralSiblingSelector's 13.
        return 12;
    }

    @Override
    public String toCss() {
        return Strings.concat(new String[]{getLeft().toCss(), " + ", getRight().toCss()});
    }
}
