/*
 * Reads one base location from the child nodes of an XML node. load creates an empty instance, and
 * readProperties scans the children and takes the inner text of a child named BaseLoc. Without
 * such a child the location stays null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class LocationInfo {
    private String baseLocation;

    final String getBaseLocation() {
        return this.baseLocation;
    }

    final void setBaseLocation(String value) {
        this.baseLocation = value;
    }

    static LocationInfo load(XmlNode2 root) {
        LocationInfo result = new LocationInfo();
        readProperties(root, result);
        return result;
    }

    private static void readProperties(XmlNode2 root, LocationInfo result) {
        Iterator<XmlNode2> Iterator = root.getChildNodes().iterator();
        try {
            while (Iterator.hasNext()) {
                XmlNode2 item = Iterator.next();
                // When several BaseLoc children exist, the last one's text wins, because each
                // match overwrites the field.
                if (StringExtensions.equals(item.getName(), "BaseLoc", (short) 5)) {
                    result.setBaseLocation(item.getInnerText());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(Iterator, Disposable.class)) {
                ((Disposable) Iterator).dispose();
            }
        }
    }

}
