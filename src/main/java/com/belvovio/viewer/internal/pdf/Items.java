/*
 * Defines the items element: visible by default, not saved by default, and allowed to hold values
 * of the types listed in getChildNames. Its two helpers read only the first entry.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

class Items
		extends ElementContainer
{
    public Items()
    {
        ElementAttributeFactory.createObjectAttribute(this, "presence", TypeHelper.wrap(XfaEnums.VisibilityState.visible));
        ElementAttributeFactory.createStringAttribute(this, "ref", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
        ElementAttributeFactory.createBoolAttribute(this, "save", false);
    }

    @Override
    ContentElement2 newElement()
    {
        return new Items();
    }

    static String elementName()
    {
        return "items";
    }

    @Override
    String getElementName()
    {
        return elementName();
    }

    @Override
    String[] getChildNames()
    {
        return new String[]{"boolean",
                "date",
                "dateTime",
                "decimal",
                "exData",
                "float",
                ImageElement.elementName(),
                "integer",
                "text",
                "time"};
    }

    /**
     * Reads the first entry only and returns an empty string when there are no entries. That entry
     * must be a ContentElement2, or the cast throws.
     */
    String getItemType()
    {
        if (getContent().size() == 0)
        {
            return StringHelper.Empty;
        }
        String typeName = ValueElement2.textOf((ContentElement2) getContent().getTree().get_Item(0));
        return typeName;
    }

    /**
     * Returns null when there are no entries; otherwise returns the first entry as a
     * ContentElement2.
     */
    ContentElement2 getItemElement()
    {
        if (getContent().size() == 0)
        {
            return null;
        }
        return TypeHelper.cast(getContent().getTree().get_Item(0), ContentElement2.class);
    }
}
