/*
 * Matches a node whose parent element's tag, as TagName.fromElement derives it, is one of the rule
 * tag names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class ParentTypeSelector extends RuleListNode<TagName>
{
    public ParentTypeSelector(TagName... values)
    {
        super(values);
    }

    @Override
    public boolean matches(WalkContext context)
    {
        // A null or non-element parent short-circuits to false before the cast to Element.
        Node parent = context.getCurrentNode2().getParentNode();
        // node type 1 is an element node
        if (parent != null && parent.getNodeType() == 1)
            return rules.containsItem(TagName.fromElement((Element)parent));
        return false;
    }
}
