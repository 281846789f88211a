/*
 * Joins two selector parts with the adjacent-sibling combinator: toCss writes them as left +
 * right, for example h1 + p, and specificity is a fixed 12.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class AdjacentSiblingSelector extends BinaryOperatorSelector
{
    public AdjacentSiblingSelector(SelectorPart left, SelectorPart right)
    {
        super(left, right);
    }

    @Override
    public int specificity()
    {
        return 12;
    }

    @Override
    public String toCss()
    {
        return StringUtil.concat(getLeft().toCss(), " + ", getRight().toCss());
    }
}
