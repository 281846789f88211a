/*
 * Keeps a list of XmlAttribute3 items and finds the first one whose name and value both match,
 * returning its position or -1 when none does.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class AttributeCollection extends ElementList {
    public int indexOfAttribute(String name, String value) {
        for (int i = 0; i < size(); ++i) {
            // Each item is cast, so the list must hold only XmlAttribute3 entries.
            XmlAttribute3 attribute = (XmlAttribute3) super.get_Item(i);
            if (StringHelper.areEqual(attribute.getName(), name) && StringHelper.areEqual(attribute.getValue(), value)) {
                return i;
            }
        }
        return -1;
    }
}
