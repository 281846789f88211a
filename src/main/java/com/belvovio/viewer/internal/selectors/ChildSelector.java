/*
 * Child combinator that joins a parent part and a child part with " > " and reports a specificity
 * of 11.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ChildSelector extends com.belvovio.viewer.internal.selectors.BinarySelector {

    public ChildSelector(com.belvovio.viewer.internal.selectors.SelectorPart parent, com.belvovio.viewer.internal.selectors.SelectorPart child) {
        super(parent, child);
    }

    @Override
    public int specificity() {
        return 11;
    }

    /**
     * For parent "ul" and child "li" this yields "ul > li"; both parts must be non-null.
     */
    @Override
    public String toCss() {
        return StringUtil.concat(getLeft().toCss(), " > ", getRight().toCss());
    }
}
