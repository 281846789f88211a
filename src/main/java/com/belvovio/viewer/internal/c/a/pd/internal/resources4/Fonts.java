/*
 * Gathers every Font child of an XML element into an array through Font2.read, in document order,
 * ignoring children with other names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.util.Iterator;

class Fonts {
    /**
     * Null until parse or setItems runs. An element with no Font children yields an empty array
     * rather than null.
     */
    private Font2[] items;

    final Font2[] getItems() {
        return items;
    }

    final void setItems(Font2[] value) {
        items = value;
    }

    static Fonts parse(XmlNode2 xmlNode) {
        Fonts fonts = new Fonts();
        readItems(xmlNode, fonts);

        return fonts;
    }

    private static void readItems(XmlNode2 xmlNode, Fonts fonts) {
        GenericList<Font2> items = new GenericList<Font2>();
        Iterator iterator = xmlNode.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 node = (XmlNode2) iterator.next();
                if (StringExtensions.equals(node.getName(), "Font", (short) 5)) {
                    items.addItem(Font2.read(node));
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and this happens even
            // if Font2.read throws.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        fonts.setItems((Font2[]) items.toArray(new Font2[0]));
    }
}
