/*
 * Declares the connect element with its string attributes. None of them can be changed through
 * this class, and it lists no child tags.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents the 'connect' element in the XDC schema.
 */
class ConnectElement extends ElementContainer {
    public ConnectElement() {
        // Every attribute defaults to empty except usage, which defaults to the name of
        // exportAndImport.
        ElementAttributeFactory.createStringAttribute(this, "connection", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "anchorType", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "ref", StringHelper.EMPTY);
        // TypeHelper.toName turns the enum constant into the text stored as the usage default.
        ElementAttributeFactory.createStringAttribute(this, "usage", TypeHelper.toName(EnumLookup.ImportExportMode.exportAndImport));
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new ConnectElement();
    }

    static String getTagName() {
        return "connect";
    }

    @Override
    String getElementName() {
        return getTagName();
    }

    /**
     * An empty array means parsing finds no child element names for connect.
     */
    @Override
    String[] getChildNames() {
        return new String[0];
    }
}
