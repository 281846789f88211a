/*
 * Matches an element that has at least one direct element child whose PROPERTY_14P value, read
 * through ElementStyles, is among the rule values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class ChildTagSelector extends RuleListNode<CSSValue>
{
    public ChildTagSelector(CSSValue... values)
    {
        super(values);
    }

    @Override
    public boolean matches(WalkContext context)
    {
        // node type 1 is an element node
        if (context.getCurrentNode2().getNodeType() == 1)
        {
            // Only direct children are walked through first-child and next-sibling links;
            // grandchildren are never examined, and text or other non-element children are skipped
            // by the type check below.
            for (Node node = context.getCurrentNode2().getFirstChild(); node != null; node = node.getNextSibling())
            {
                if (node.getNodeType() == 1)
                {
                    if (rules.containsItem(ElementStyles.getElementValue((HTMLElement)node, PropertyId.PROPERTY_14P)))
                        return true;
                }
            }
        }
        // Non-element current nodes and elements with no matching child both end here.
        return false;
    }
}
