package com.belvovio.viewer.internal.pdf;

/**
 * Element for the "pdf" tag. Its only allowed child is a font info element.
 */
class PdfField extends FixedTypeElement
{
    /**
     * {@inheritDoc}
     */
    @Override
    ContentElement2 newElement()
    {
        return new PdfField();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String[] getChildNames()
    {
        return new String[] { FontInfoElement.getTagName() };
    }

    /**
     * Gets the name of the type.
     *
     * @return The name of the type.
     */
    static String typeName()
    {
        return "pdf";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String getElementName()
    {
        return typeName();
    }
}
