/*
 * Matches the current node when it is an element and its PROPERTY_10Y value, read through
 * ElementStyles, is one of the rule values; any other node type never matches.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class ClassNameSelector extends RuleListNode<CSSValue>
{
    public ClassNameSelector(CSSValue... values)
    {
        super(values);
    }

    @Override
    public boolean matches(WalkContext context)
    {
        // node type 1 is an element node
        if (context.getCurrentNode2().getNodeType() == 1)
            return rules.containsItem(ElementStyles.getElementValue((Element)context.getCurrentNode2(), PropertyId.PROPERTY_10Y));
        return false;
    }
}
