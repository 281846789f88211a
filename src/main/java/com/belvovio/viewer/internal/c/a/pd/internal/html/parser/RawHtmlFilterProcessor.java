/*
 * Supplies the acceptance test for ConditionalTextProcessor when rawTextStart matches.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.common.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * <p>Raw text processor that rejects text containing a closing script, pre or style tag.</p>
 */
class RawHtmlFilterProcessor extends ConditionalTextProcessor {
    public Specification<TreeBuilder> getKind() {
        return BlockStartRule.rawTextStart;
    }

    @Override
    protected boolean accepts(String text) {
        // The text is accepted only if all three closing tags are absent. Any one of them makes
        // the base class pop the conditional section.
        return StringHelper.indexOf(text, "</script>", (short) 5) == -1 &&
                StringHelper.indexOf(text, "</pre>", (short) 5) == -1 &&
                StringHelper.indexOf(text, "</style>", (short) 5) == -1;
    }

    @Override
    public Matcher getMatcher() {
        return getKind();
    }
}
