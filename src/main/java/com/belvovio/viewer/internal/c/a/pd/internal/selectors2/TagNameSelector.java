/*
 * Matches the current node when it is an element whose PROPERTY_17T value, read through
 * ElementStyles, is one of the rule values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class TagNameSelector extends RuleListNode<CSSValue>
{
    public TagNameSelector(CSSValue... values)
    {
        super(values);
    }

    @Override
    public boolean matches(WalkContext context)
    {
        // node type 1 is an element node
        if (context.getCurrentNode2().getNodeType() == 1)
            return rules.containsItem(ElementStyles.getElementValue((Element)context.getCurrentNode2(), PropertyId.PROPERTY_17T));
        return false;
    }
}
