/*
 * Declares the bookend element, which registers leader, trailer, use and usehref as string
 * attributes that default to the empty string. newElement returns a new instance, and
 * getElementName reuses the static tagName so the two names stay the same.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class BookendElement extends Element5 {

    public BookendElement() {
        ElementAttributeFactory.createStringAttribute(this, "leader", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "trailer", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element5 newElement() {
        return new BookendElement();
    }

    static String tagName() {
        return "bookend";
    }

    @Override
    String getElementName() {
        return tagName();
    }
}
