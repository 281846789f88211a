/*
 * Defines the signData element. Its constructor registers an operation attribute that defaults to
 * sign, plus target, use and usehref strings that start empty. getChildNames allows only the
 * filter and chart element tags as children.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

class SignDataElement extends ElementBase2
{

    public SignDataElement()
    {
        // The enum default is wrapped through TypeHelper before registration, as RectangleElement
        // does for its hand attribute.
        TextRenderer.createObjectAttribute(this, "operation", TypeHelper.wrap(ITextStyleSource.SignatureAction.sign));
        TextRenderer.createStringAttribute(this, "target", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element5 newElement()
    {
        return new SignDataElement();
    }

    static String getTagName()
    {
        return "signData";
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
            FilterElement.tagName(), ChartElement2.getNodeName() 
        };
    }
}
