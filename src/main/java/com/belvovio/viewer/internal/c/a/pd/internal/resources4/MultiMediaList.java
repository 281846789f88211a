/*
 * Collects every MultiMedia child of an XML element into an array of media objects, parsing each
 * one with MediaObject.parse in document order and skipping children with other names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class MultiMediaList {

    private MediaObject[] multiMedias;

    final MediaObject[] getMultiMedias() {
        return multiMedias;
    }

    final void setMultiMedias(MediaObject[] value) {
        multiMedias = value;
    }

    static MultiMediaList read(XmlNode2 node) {
        MultiMediaList mml = new MultiMediaList();
        readChildren(node, mml);
        return mml;
    }

    private static void readChildren(XmlNode2 node, MultiMediaList mml) {
        GenericList<MediaObject> aggregator = new GenericList();
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 cn = (XmlNode2) iterator.next();
                if (StringHelper.equals(cn.getName(), "MultiMedia", (short) 5)) {
                    // Each matching child is parsed right away and appended, so the array keeps
                    // the children's order.
                    aggregator.addItem(MediaObject.parse(cn));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // With no MultiMedia children the stored array is empty, not null.
        mml.setMultiMedias(aggregator.toArray(new MediaObject[0]));
    }
}
