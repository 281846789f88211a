/*
 * Collects every ColorSpace child of an XML element into an array. Each child is parsed with
 * ColorSpace2.parse in document order, and children with other names are skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.util.Iterator;

class ColorSpaces {
    /**
     * Null until parse or setItems runs. After parse it is never null, though it is empty when
     * there are no ColorSpace children.
     */
    private ColorSpace2[] items;

    final ColorSpace2[] getItems() {
        return items;
    }

    final void setItems(ColorSpace2[] value) {
        items = value;
    }

    static ColorSpaces parse(XmlNode2 xmlNode) {
        ColorSpaces colorSpaces = new ColorSpaces();
        readItems(xmlNode, colorSpaces);

        return colorSpaces;
    }

    private static void readItems(XmlNode2 xmlNode, ColorSpaces colorSpaces) {
        GenericList<ColorSpace2> items = new GenericList<ColorSpace2>();
        Iterator iterator = xmlNode.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 node = (XmlNode2) iterator.next();
                if (StringExtensions.equals(node.getName(), "ColorSpace", (short) 5)) {
                    items.addItem(ColorSpace2.parse(node));
                }
            }
        } finally {
            // The iterator is disposed only if it implements Disposable. This also happens when a
            // child parse throws, and in that case setItems is never reached.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        colorSpaces.setItems((ColorSpace2[]) items.toArray(new ColorSpace2[0]));
    }
}
