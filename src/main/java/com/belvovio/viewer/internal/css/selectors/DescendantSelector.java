/*
 * Descendant combinator that joins both operands with one space, e.g. "div p", and keeps
 * CombinatorBase's precedence of 10.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class DescendantSelector extends CombinatorBase {
    public DescendantSelector(SelectorExpression left, SelectorExpression right) {
        super(left, right);
    }

    @Override
    public String toCss() {
        return Strings.concat(new String[]{getLeft().toCss(), " ", getRight().toCss()});
    }
}
