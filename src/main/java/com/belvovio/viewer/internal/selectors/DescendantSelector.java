/*
 * Descendant combinator that joins ancestor and descendant CSS with one space and keeps
 * BinarySelector's specificity of 10.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class DescendantSelector extends com.belvovio.viewer.internal.selectors.BinarySelector {

    public DescendantSelector(com.belvovio.viewer.internal.selectors.SelectorPart ancestor, com.belvovio.viewer.internal.selectors.SelectorPart descendant) {
        super(ancestor, descendant);
    }

    /**
     * For "div" and "p" this gives "div p".
     */
    @Override
    public String toCss() {
        return StringUtil.concat(getLeft().toCss(), " ", getRight().toCss());
    }
}
