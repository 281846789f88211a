/*
 * Defines the manifest element, whose action attribute defaults to EnumLookup.IncludeMode.include
 * and whose use and usehref references start empty.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ManifestElement extends ElementContainer {

    public ManifestElement() {
        ElementAttributeFactory.createObjectAttribute(this, "action", TypeHelper.box(EnumLookup.IncludeMode.include));
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new ManifestElement();
    }

    static String getNodeName() {
        return "manifest";
    }

    @Override
    String getElementName() {
        return getNodeName();
    }

    @Override
    String[] getChildNames() {
        // Allowed children are extras and ref elements, named through their own static name
        // methods.
        return new String[]{Extras.getNodeName(), RefElement.getTagName()};
    }
}
