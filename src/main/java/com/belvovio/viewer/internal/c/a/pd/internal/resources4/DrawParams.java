/*
 * Gathers every DrawParam child of an XML element into an array using DrawParam.parse. Document
 * order is kept and children with other names are skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.util.Iterator;

class DrawParams {
    /**
     * Null before parse or setItems runs. parse always stores an array, possibly of length zero.
     */
    private DrawParam[] items;

    final DrawParam[] getItems() {
        return items;
    }

    final void setItems(DrawParam[] value) {
        items = value;
    }

    static DrawParams parse(XmlNode2 xmlNode) {
        DrawParams drawParams = new DrawParams();
        readItems(xmlNode, drawParams);

        return drawParams;
    }

    private static void readItems(XmlNode2 xmlNode, DrawParams drawParams) {
        GenericList<DrawParam> items = new GenericList<DrawParam>();
        Iterator iterator = xmlNode.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 node = (XmlNode2) iterator.next();
                if (StringExtensions.equals(node.getName(), "DrawParam", (short) 5)) {
                    items.addItem(DrawParam.parse(node));
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The conversion happens only after iteration has finished, so an exception from a child
        // parse leaves items unset.
        drawParams.setItems((DrawParam[]) items.toArray(new DrawParam[0]));
    }
}
