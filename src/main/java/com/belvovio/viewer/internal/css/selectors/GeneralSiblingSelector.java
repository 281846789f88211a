/*
 * General-sibling combinator that joins both operands with " ~ ", e.g. "h1 ~ p". It returns 13,
 * the largest precedence any selector here returns.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class GeneralSiblingSelector extends SiblingBase {
    public GeneralSiblingSelector(SelectorExpression left, SelectorExpression right) {
        super(left, right);
    }

    @Override
    public int getPrecedence() {
        return 13;
    }

    @Override
    public String toCss() {
        return Strings.concat(new String[]{getLeft().toCss(), " ~ ", getRight().toCss()});
    }
}
