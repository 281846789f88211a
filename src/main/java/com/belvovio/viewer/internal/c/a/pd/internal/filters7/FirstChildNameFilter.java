/*
 * Accepts a Markdown context whose node's first child is an element matching any of the given tag
 * names. The node itself is never checked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters7;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public class FirstChildNameFilter extends Specification<MarkdownContext> {

	private final TagName[] _tags;

    public FirstChildNameFilter(TagName... tags)
    {
        _tags = tags;
    }

    @Override
    public boolean isSatisfiedBy(MarkdownContext candidate)
    {
        // The first child must exist and be an element node (type 1) before it is cast and its tag
        // compared.
        if (candidate.getNode().getFirstChild().getNodeType() != 1)
        	return false;
        var node = (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element)candidate.getNode().getFirstChild();

        for (TagName tag : _tags)
        {
            if (tag.matches(node._Tag)) return true;
        }

        return false;
    }
}
