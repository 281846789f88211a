/*
 * Defines the linear gradient element, whose type attribute defaults to
 * EnumLookup.GradientDirection.toRight and whose use and usehref references start empty.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class LinearElement extends ElementContainer {

    public LinearElement() {
        ElementAttributeFactory.createObjectAttribute(this, "type", TypeHelper.box(EnumLookup.GradientDirection.toRight));
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new LinearElement();
    }

    static String getNodeName() {
        return "linear";
    }

    @Override
    String getElementName() {
        return getNodeName();
    }

    @Override
    String[] getChildNames() {
        // Allowed children are a color element and an extras element.
        return new String[]{ColorElement.getNodeName(), Extras.getNodeName()};
    }
}
