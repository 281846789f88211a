/*
 * Accepts a Markdown context whose node is an element matching any of the given tag names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters7;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public class ElementNameFilter extends Specification<MarkdownContext> {

	private final TagName[] _tags;

    public ElementNameFilter(TagName... tags)
    {
        _tags = tags;
    }

    @Override
    public boolean isSatisfiedBy(MarkdownContext candidate)
    {
        if (candidate.getNode().getNodeType() != 1)
        	return false;
        com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element node = (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element)candidate.getNode();

        // Returns at the first TagName whose matches accepts the node's tag. When no tags were
        // passed, the loop is skipped and every node is rejected.
        for (TagName tag : _tags)
        {
            if (tag.matches(node._Tag)) return true;
        }

        return false;
    }
}
