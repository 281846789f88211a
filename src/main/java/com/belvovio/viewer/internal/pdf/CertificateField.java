package com.belvovio.viewer.internal.pdf;

/**
 * Element for the "certificate" tag. It adds no attributes or child names beyond its base.
 */
class CertificateField extends ContentElement2
{
    /**
     * {@inheritDoc}
     */
    @Override
    ContentElement2 newElement()
    {
        return new CertificateField();
    }

    /**
     * Gets the name of the type.
     *
     * @return The name of the type.
     */
    static String typeName()
    {
        return "certificate";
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
