/*
 * Declares the desc element, which has empty use and usehref attributes and a fixed set of value
 * child tags.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents an XDC desc element.
 */
class DescElement extends ElementContainer {
    public DescElement() {
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new DescElement();
    }

    static String getTagName() {
        return "desc";
    }

    @Override
    String getElementName() {
        return getTagName();
    }

    @Override
    String[] getChildNames() {
        // Most tag names are string literals. The image tag comes from ImageElement.elementName,
        // so it follows that class.
        return new String[]{"boolean", "date", "dateTime", "decimal", "exData", "float", ImageElement.elementName(), "integer", "text", "time"};
    }
}
