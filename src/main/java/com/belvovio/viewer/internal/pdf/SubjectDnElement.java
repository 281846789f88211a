/*
 * Defines the subjectDN element, whose only attribute, delimiter, defaults to a comma. The static
 * name getter lets other classes use the element name without an instance.
 */
package com.belvovio.viewer.internal.pdf;

class SubjectDnElement extends ContentElement2
{
    public SubjectDnElement()
    {
        ElementAttributeFactory.createStringAttribute(this, "delimiter", ",");
    }


    @Override
    ContentElement2 newElement()
    {
        return new SubjectDnElement();
    }


     static String getElementName2()
    {
        return "subjectDN";
    }


    @Override
    String getElementName()
    {
        return SubjectDnElement.getElementName2();
    }

}
