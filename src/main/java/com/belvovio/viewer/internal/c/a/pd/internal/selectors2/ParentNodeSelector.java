/*
 * Matches a node whose parent is an element with a PROPERTY_47P value, read through ElementStyles,
 * among the rule values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class ParentNodeSelector extends RuleListNode<CSSValue>
{
    public ParentNodeSelector(CSSValue... values)
    {
        super(values);
    }

    @Override
    public boolean matches(WalkContext context)
    {
        // The current node may be of any type, text included, since only its parent is tested; a
        // missing parent or a non-element parent such as a document node gives false.
        Node parent = context.getCurrentNode2().getParentNode();
        // node type 1 is an element node
        if (parent != null && parent.getNodeType() == 1)
            return rules.containsItem(ElementStyles.getElementValue((Element)parent, PropertyId.PROPERTY_47P));
        return false;
    }
}
