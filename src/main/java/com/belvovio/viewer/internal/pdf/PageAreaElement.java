/*
 * Defines the "pageArea" element, a container with defaults for its attributes: the "any" choice
 * for blank state, odd/even and page position, an initial number of 1, numbering on, and empty
 * relevant, use and usehref strings. getChildNames gives the fixed set of child names it accepts.
 * As a ContentProvider it always reports positioned layout and a locked state, and setSource only
 * stores the given layout box.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class PageAreaElement
extends ElementContainer
implements ContentProvider {
    /**
     * Holds the layout box last passed to setSource.
     */
    private LayoutBox owner;

    public PageAreaElement() {
        ElementAttributeFactory.createObjectAttribute(this, "blankOrNotBlank", TypeHelper.toEnumValue(EnumLookup.SelectionMode.any));
        ElementAttributeFactory.createIntAttribute(this, "initialNumber", 1);
        ElementAttributeFactory.createBoolAttribute(this, "numbered", true);
        ElementAttributeFactory.createObjectAttribute(this, "oddOrEven", TypeHelper.toEnumValue(EnumLookup.ActionScope.any));
        ElementAttributeFactory.createObjectAttribute(this, "pagePosition", TypeHelper.toEnumValue(EnumLookup.PageRange.any));
        ElementAttributeFactory.createStringAttribute(this, "relevant", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new PageAreaElement();
    }

    @Override
    String getElementName() {
        return "pageArea";
    }

    @Override
    String[] getChildNames() {
        return new String[]{DescElement.getTagName(), Extras.getExtrasName(), ImagingAttributes.mediumValue(), Occur.getOccurName(), "area", "contentArea", "draw", "exclGroup", "field", "subform"};
    }

    /**
     * Reads the "oddOrEven" property set up in the constructor and casts its value to ActionScope.
     */
    EnumLookup.ActionScope getOddOrEvenValue() {
        return (EnumLookup.ActionScope)this.getProperty("oddOrEven").getValue();
    }

    /**
     * Fixed answer: the source box has no effect, and page areas always report positioned layout.
     */
    @Override
    public EnumLookup.LayoutMode getSource() {
        return EnumLookup.LayoutMode.position;
    }

    @Override
    public void setSource(LayoutBox value) {
        this.owner = value;
    }

    /**
     * Always locked, whatever owner has been set.
     */
    @Override
    public boolean isLocked() {
        return true;
    }
}
