/*
 * Accepts a Markdown context only when its node is an element that has the named attribute with
 * the expected value, compared without regard to case.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters7;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class AttributeValueFilter extends Specification<MarkdownContext> {

	private final String _attributeName;
    private final String _expectedValue;

    public AttributeValueFilter(String attributeName, String expectedValue)
    {
        _attributeName = attributeName;
        _expectedValue = expectedValue;
    }

    @Override
    public boolean isSatisfiedBy(MarkdownContext candidate)
    {
        // Node type 1 is the DOM element node type. Other nodes have no attributes to test, so
        // they are rejected before the cast.
        if (candidate.getNode().getNodeType() != 1)
        	return false;
        var node = (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element)candidate.getNode();
        Attr attr = node.getAttributes().get_Item(_attributeName);
        // A missing attribute rejects the node instead of being compared as null.
        if (attr == null) return false;

        return StringHelper.equalsIgnoreCase(attr.getValue(), _expectedValue);
    }
}
