/*
 * For each element the visitor is asked about, reads four style values of that element, bundles
 * them into one CollectedProperties and appends it to the layout context reached through the
 * current node's style context. When the element ends, that style context is reset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.collectors;

import com.belvovio.viewer.internal.c.a.pd.internal.collected.CollectedProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.PseudoElementVisitor;

public class PropertyCollector extends PseudoElementVisitor
{
    @Override
    public boolean shouldVisit(Element value)
    {
        CollectedProperties collected = new CollectedProperties();
        collected.setFirstValue(ElementStyles.getElementValue(value, PropertyId.PROPERTY_25K));
        collected.setSecondValue(ElementStyles.getElementValue(value, PropertyId.PROPERTY_26IF));
        collected.setThirdValue(ElementStyles.getElementValue(value, PropertyId.PROPERTY_26T));
        collected.setFourthValue(ElementStyles.getElementValue(value, PropertyId.PROPERTY_25Y));

        currentNode().getStyleContext().getLayoutContext().add(collected);

        // Always returns true, so every element is both recorded and visited.
        return true;
    }

    @Override
    public void endElement(Element element)
    {
        // Resetting the style context here pairs with the add made in shouldVisit.
        currentNode().getStyleContext().reset();
    }
}
