package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class NoPrefixUniversalSelector extends com.belvovio.viewer.internal.selectors.UniversalSelector {

    public NoPrefixUniversalSelector() {
        // Null namespace. Specificity 1 is inherited from UniversalSelector.
        super(null);
    }

    // The implicit universal selector is not written out.
    @Override
    public String toCss() {
        return StringUtil.EMPTY;
    }
}
