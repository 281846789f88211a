package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Container for the "calculate" element. Its only allowed child is a script element.
 */
class CalculateField extends ElementContainer
{
    /**
     * Initializes a new instance of the CalculateField class.
     */
    public CalculateField()
    {
        // Defaults: override is disabled, and use and usehref are empty strings.
        ElementAttributeFactory.createObjectAttribute(this, "override", TypeHelper.box(EnumLookup.ErrorLevel.disabled));
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    ContentElement2 newElement()
    {
        return new CalculateField();
    }

    /**
     * Gets the name of the type.
     *
     * @return The name of the type.
     */
    static String typeName()
    {
        return "calculate";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String getElementName()
    {
        return typeName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String[] getChildNames()
    {
        return new String[] { XfaScript.elementName() };
    }
}
