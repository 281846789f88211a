/*
 * Defines the appearanceFilter element: the constructor registers an optional "type" attribute,
 * binding reads the node's text before the base class binds attributes, and newElement supplies a
 * fresh instance of the same kind.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class AppearanceFilterElement extends Element5 {

    public AppearanceFilterElement() {
        ElementAttributeFactory.createObjectAttribute(this, "type",
                TypeHelper.box(EnumLookup.RequirementMode.optional));
    }

    @Override
    void bindAttributes(ParseContext parseContext, XmlNode2 node) {
        parseContext.getText(node);
        super.bindAttributes(parseContext, node);
    }

    @Override
    Element5 newElement() {
        return new AppearanceFilterElement();
    }

    static String tagName() {
        return "appearanceFilter";
    }

    @Override
    String getElementName() {
        return tagName();
    }
}
