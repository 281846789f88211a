/*
 * Describes the radial element: its type attribute defaults to toEdge, use and usehref are string
 * attributes, and it accepts color and extras as children.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;

class RadialGradient extends ElementContainer
{
    public RadialGradient() {
        ElementAttributeFactory.createObjectAttribute(this, "type", lb.lI(EnumLookup.FitMode.toEdge));
        ElementAttributeFactory.createStringAttribute(this, "use", l10l.lI);
        ElementAttributeFactory.createStringAttribute(this, "usehref", l10l.lI);
    }
    
    @Override
    ContentElement2 newElement() {
        return new RadialGradient();
    }
    
    static String elementName() {
        return "radial";
    }
    
    @Override
    String getElementName() {
        return elementName();
    }
    
    @Override
    String[] getChildNames() {
        return new String[] { ColorElement.getName68(), Extras.getName82() };
    }
}
