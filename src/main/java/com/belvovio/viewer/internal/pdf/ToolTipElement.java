/*
 * Defines the toolTip element with use and usehref string attributes that default to empty. Its
 * name comes from the static getElementName6, so other classes can refer to it without an
 * instance. bindAttributes asks the parse context for the node text before the base binding runs,
 * and the result of that call is not stored.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class ToolTipElement extends ContentElement2
{
    public ToolTipElement()
    {
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }


    @Override
    void bindAttributes(ParseContext parseContext, XmlNode2 source)
    {
        parseContext.getText(source);
        super.bindAttributes(parseContext, source);
    }


    @Override
    ContentElement2 newElement()
    {
        return new ToolTipElement();
    }


     static String getElementName6()
    {
        return "toolTip";
    }


    @Override
    String getElementName()
    {
        return ToolTipElement.getElementName6();
    }

}
