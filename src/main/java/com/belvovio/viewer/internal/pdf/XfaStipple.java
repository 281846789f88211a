/*
 * Models the XFA stipple fill. Its rate is an integer attribute that defaults to 50, and use and
 * usehref default to empty. The declared children are a color and an extras element.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class XfaStipple extends CompositeElement {

    public XfaStipple() {
        super();
        AttributeFactory.createIntAttribute(this, "rate", 50);
        AttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        AttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element newElement() {
        return new XfaStipple();
    }

    static String elementName() {
        return "stipple";
    }

    @Override
    String getElementName() {
        return elementName();
    }

    @Override
    String[] getChildNames() {
        // Declares the two child kinds, color and extras, in that order.
        return new String[]{ColorElement.elementName(), Extras.elementName()};
    }
}
