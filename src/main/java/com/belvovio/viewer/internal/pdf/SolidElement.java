/*
 * Defines the solid element, whose tag is "solid". It has use and usehref string attributes that
 * start empty, and its single permitted child tag comes from Extras.getName82().
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

class SolidElement extends ElementBase2
{

    public SolidElement()
    {
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element5 newElement()
    {
        return new SolidElement();
    }

    static String getTagName()
    {
        return "solid";
    }

    @Override
    String getElementName()
    {
        return getTagName();
    }

    @Override
    String[] getChildNames()
    {
        return new String[] { 
            Extras.getName82() 
        };
    }
}
