/*
 * Accepts a Markdown context when it sits at a block's start or end, or when only spaces, carriage
 * returns and line feeds follow it in the text buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters7;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public class FollowingWhitespaceFilter extends Specification<MarkdownContext> {

	@Override
	public boolean isSatisfiedBy(MarkdownContext candidate)
    {
        if (candidate.isAtBlockStart() || candidate.isAtBlockEnd())
            return true;

        MarkdownContext parent = candidate;
        // Climbs while the parent has the same block type as the original candidate, so the
        // checked text begins where the outermost such ancestor ends. An empty remainder is
        // accepted.
        while (parent.getParent() != null && candidate.getBlockType() == parent.getParent().getBlockType())
            parent = parent.getParent();
        int idx = parent.getStart() + parent.getLength();
        String data = parent.getTextBuffer().getContent().toString(idx, parent.getTextBuffer().getContent().getLength() - idx);
        for (int x = 0; x < data.length(); x++)
        {
            switch (data.charAt(x))
            {
                case ' ':
                case '\r':
                case '\n':
                    continue;
                // Tabs and every other character count as non-whitespace here.
                default:
                    return false;
            }
        }
        return true;
    }
}
