/*
 * Models the ui element, which holds the editing widget of a field. The widget kinds are listed in
 * childNames and bound from the source XML by a NodeBinder in bindAttributes, before the base
 * class binds the attributes. getChildNames separately lists extras and picture. The use and
 * usehref attributes default to empty.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class UiElement extends ElementContainer
{
    /**
     * Element names of the widget kinds a ui element can hold, such as barcode, button, check
     * button and text edit. These are bound by the NodeBinder rather than listed by getChildNames.
     */
    private final String[] childNames = new String[] {
            BarcodeElement.getName66(), ButtonField.typeName(), CheckButtonField.typeName(), ChoiceListElement.getName71(), 
        DateTimeEdit.dateTimeEditName(), DefaultUiElement.getTagName(), ImageEdit.elementName(), NumericEdit.elementName2(), 
        PasswordEdit.getElementName9(), Signature2.getElementName14(), XfaTextEdit.elementName()
    };

    UiElement()
    {
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }


    @Override
    void bindAttributes(ParseContext parseContext, XmlNode2 source)
    {
        // The widget children are bound before the base class binds the attributes.
        NodeBinder nb = new NodeBinder(childNames, this);
        nb.bindNodes(parseContext, source, this);
        super.bindAttributes(parseContext, source);
    }


    @Override
    ContentElement2 newElement()
    {
        return new UiElement();
    }


     static String getElementName3()
    {
        return "ui";
    }


    @Override
    String getElementName()
    {
        return UiElement.getElementName3();
    }


    @Override
    String[] getChildNames()
    {
        return new String[] {Extras.getName82(), Picture.getElementName11()};
    }

}
