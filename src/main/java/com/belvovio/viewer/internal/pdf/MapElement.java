/*
 * Declares the map element, with children equate and font. fontInfo reads them through
 * "map[0].equate[*]" and "map[0].font[*]".
 */
package com.belvovio.viewer.internal.pdf;

class MapElement extends FixedTypeElement {
    @Override
    ContentElement2 newElement() {
        return new MapElement();
    }

    @Override
    String[] getChildNames() {
        return new String[]{EquateElement.getTagName(), FontElement.getTagName()};
    }

    static String getTagName() {
        return "map";
    }

    @Override
    String getElementName() {
        return getTagName();
    }

}
