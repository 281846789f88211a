/*
 * Defines the keep element, with intact, next and previous modes that all default to none, and
 * getters for the first two.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

class KeepElement
		extends ElementContainer
{
    public KeepElement()
    {
        // Each mode attribute stores an XfaEnums.FieldAreaMode tag, which the getters cast back
        // directly.
        ElementAttributeFactory.createObjectAttribute(this, "intact", TypeHelper.wrap(XfaEnums.FieldAreaMode.none));
        ElementAttributeFactory.createObjectAttribute(this, "next", TypeHelper.wrap(XfaEnums.FieldAreaMode.none));
        ElementAttributeFactory.createObjectAttribute(this, "previous", TypeHelper.wrap(XfaEnums.FieldAreaMode.none));
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }

    public XfaEnums.FieldAreaMode getIntact()
    {
        return (XfaEnums.FieldAreaMode) getProperty("intact").getTag();
    }

    public XfaEnums.FieldAreaMode getNext()
    {
        return (XfaEnums.FieldAreaMode) getProperty("next").getTag();
    }

    @Override
    ContentElement2 newElement()
    {
        return new KeepElement();
    }

    static String elementName()
    {
        return "keep";
    }

    @Override
    String getElementName()
    {
        return elementName();
    }

    @Override
    String[] getChildNames()
    {
        return new String[]{Extras.elementName()};
    }
}
