/*
 * Declares the psMap element, whose only listed child is font, with psMap as its tag and element
 * name.
 */
package com.belvovio.viewer.internal.pdf;

/**
 * Represents 'psMap' element in the XDC schema.
 */
class PsMapElement extends FixedTypeElement {
    @Override
    ContentElement2 newElement() {
        return new MapElement();
    }

    @Override
    String[] getChildNames() {
        return new String[]{FontElement.getTagName()};
    }

    static String getTagName() {
        return "psMap";
    }

    @Override
    String getElementName() {
        return getTagName();
    }

}
