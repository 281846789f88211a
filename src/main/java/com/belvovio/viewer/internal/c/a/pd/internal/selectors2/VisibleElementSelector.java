/*
 * Matches element nodes whose PROPERTY_13IF value, read through ElementStyles, is not the CSS
 * keyword none. Non-element nodes, and elements with that value, never match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.NodeWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class VisibleElementSelector extends NodeWalker
{
    @Override
    public boolean matches(WalkContext context)
    {
        // node type 1 is an element node
        if ((context.getCurrentNode2().getNodeType() & 0xffff) != 1)
            return false;

        if (CSSValue.op_Equality(ElementStyles.getElementValue((Element)context.getCurrentNode2(), PropertyId.PROPERTY_13IF), CSSKeywords.CssIdentifiers.NONE))
            return false;

        // Any value other than none counts as a match.
        return true;
    }
}
