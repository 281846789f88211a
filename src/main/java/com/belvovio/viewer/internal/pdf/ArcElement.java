/*
 * Describes the arc element. The constructor registers its attributes with defaults, such as an
 * even "hand", not circular, startAngle 0 and sweepAngle 360. Edge and fill are the child element
 * names it accepts.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ArcElement extends ElementBase2 {
    public ArcElement() {
        ElementAttributeFactory.createObjectAttribute(this, "hand",
                TypeHelper.box(EnumLookup.ZoomKind.even));
        ElementAttributeFactory.createBoolAttribute(this, "circular", false);
        ElementAttributeFactory.createIntAttribute(this, "startAngle", 0);
        ElementAttributeFactory.createIntAttribute(this, "sweepAngle", 360);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element5 newElement() {
        return new ArcElement();
    }

    static String tagName() {
        return "arc";
    }

    @Override
    String getElementName() {
        return tagName();
    }

    @Override
    String[] getChildNames() {
        return new String[] { Edge.edgeName(), FillElement.tagName() };
    }
}
