/*
 * Defines the "message" element. It is a container that allows only children named "text" and
 * starts with empty "use" and "usehref" string attributes. newElement returns a fresh instance of
 * the same type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class MessageElement
extends ElementContainer {
    public MessageElement() {
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new MessageElement();
    }

    static String getMessageName() {
        return "message";
    }

    @Override
    String getElementName() {
        return MessageElement.getMessageName();
    }

    @Override
    String[] getChildNames() {
        return new String[]{"text"};
    }
}
