/*
 * Collects the page layers described by a node's Layer child elements into an array, loading each
 * with PageLayer.load in document order; children with any other name are skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.PageLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class LayerList {
    private PageLayer[] layers;

    final PageLayer[] getLayers() {
        return this.layers;
    }

    final void setLayers(PageLayer[] value) {
        this.layers = value;
    }


    static LayerList parse(XmlNode2 node) {
        LayerList obj = new LayerList();
        parseLayers(node, obj);
        return obj;
    }

    private static void parseLayers(XmlNode2 parent, LayerList store) {
        GenericList<PageLayer> list = new GenericList<>();
        Iterator elementIterator = parent.getChildNodes().iterator();
        try {
            while (elementIterator.hasNext()) {
                XmlNode2 element = (XmlNode2) elementIterator.next();
                if (StringHelper.equals(element.getName(), "Layer", (short) 5)) {
                    list.addItem(PageLayer.load(element));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }
        }
        // The array is set after the loop and iterator disposal, so a node with no Layer children
        // yields an empty array rather than null; if a load throws, the exception propagates and
        // no LayerList is returned.
        store.setLayers(list.toArray(new PageLayer[0]));
    }

}
