/*
 * Matches a node whose immediately preceding sibling is an element with a PROPERTY_14P value, read
 * through ElementStyles, among the rule values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class PreviousSiblingSelector extends RuleListNode<CSSValue>
{
    public PreviousSiblingSelector(CSSValue... values)
    {
        super(values);
    }

    @Override
    public boolean matches(WalkContext context)
    {
        // Holds the previous sibling, not the parent. Only that one node is tested, so a text node
        // between two elements makes the match fail.
        Node parent = context.getCurrentNode2().getPreviousSibling();
        // node type 1 is an element node
        if (parent != null && parent.getNodeType() == 1)
            return rules.containsItem(ElementStyles.getElementValue((HTMLElement)parent, PropertyId.PROPERTY_14P));
        return false;
    }
}
