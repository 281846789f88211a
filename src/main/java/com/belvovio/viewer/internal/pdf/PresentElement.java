package com.belvovio.viewer.internal.pdf;

/**
 * Declares the present element, whose only listed child is the tag named by PdfField.typeName.
 * ConfigElement lists present as its child.
 */
class PresentElement extends FixedTypeElement {
    @Override
    ContentElement2 newElement() {
        return new PresentElement();
    }

    @Override
    String[] getChildNames() {
        return new String[]{PdfField.typeName()};
    }

    static String getTagName() {
        return "present";
    }

    @Override
    String getElementName() {
        return getTagName();
    }

}
