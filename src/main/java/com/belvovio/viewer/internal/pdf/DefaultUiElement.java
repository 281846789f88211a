/*
 * Declares the defaultUi element with empty use and usehref attributes. The only child tag it
 * accepts is the one named by Extras.getTagName.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents the defaultUi element in the XDC schema.
 */
class DefaultUiElement extends ElementContainer {
    public DefaultUiElement() {
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new DefaultUiElement();
    }

    static String getTagName() {
        return "defaultUi";
    }

    @Override
    String getElementName() {
        return getTagName();
    }

    /**
     * Returns a new one-element array on each call.
     */
    @Override
    String[] getChildNames() {
        return new String[]{Extras.getTagName()};
    }
}
