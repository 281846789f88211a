/*
 * Declares the equate element. Its attributes are lock, defaulting to false, and from, force, desc
 * and to, defaulting to empty. FontInfoElement.findEquate reads from and to, splitting each on
 * underscores into exactly three parts: name, weight and posture.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class EquateElement extends ContentElement2 {
    public EquateElement() {
        ElementAttributeFactory.createBoolAttribute(this, "lock", false);
        ElementAttributeFactory.createStringAttribute(this, "from", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "force", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "desc", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "to", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new EquateElement();
    }

    /**
     * The tag is returned as stored. findEquate skips the entry when this is null or empty.
     */
    String getFrom() {
        return (String) getProperty("from").getTag();
    }

    String getTo() {
        return (String) getProperty("to").getTag();
    }

    static String getTagName() {
        return "equate";
    }

    @Override
    String getElementName() {
        return getTagName();
    }

}
