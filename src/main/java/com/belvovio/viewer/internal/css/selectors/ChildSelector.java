/*
 * Child combinator that joins both operands with " > ", e.g. "ul > li", and raises
 * CombinatorBase's precedence of 10 to 11.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class ChildSelector extends CombinatorBase {
    public ChildSelector(SelectorExpression left, SelectorExpression right) {
        super(left, right);
    }

    @Override
    public int getPrecedence() {
        return 11;
    }

    @Override
    public String toCss() {
        return Strings.concat(new String[]{getLeft().toCss(), " > ", getRight().toCss()});
    }
}
