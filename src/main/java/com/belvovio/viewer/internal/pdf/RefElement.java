/*
 * Defines the ref element, whose tag is "ref". Its use and usehref string attributes start empty,
 * and newElement produces fresh instances of the same type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

/**
 Represents the ref element.
 */
class RefElement extends Element5
{

    public RefElement()
    {
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    void bindAttributes(ParseContext parser, XmlNode2 element)
    {
        // Asks the parser for the element's text before the base class binds attributes, so text
        // reading always comes first.
        parser.getText(element);
        super.bindAttributes(parser, element);
    }

    @Override
    Element5 newElement()
    {
        return new RefElement();
    }

    static String getTagName()
    {
        return "ref";
    }

    @Override
    String getElementName()
    {
        return getTagName();
    }
}
