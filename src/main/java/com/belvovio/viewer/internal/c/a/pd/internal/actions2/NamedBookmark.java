/*
 * Reads a bookmark reference into a NamedBookmark, taking its name from the node's Name attribute;
 * Destination2 calls parse for each Bookmark child it finds. The class and parse are
 * package-private, so only code in this package creates instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.actions2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

class NamedBookmark {
    private String name;

    final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
    }

    static NamedBookmark parse(Node3 xmlNode) {
        NamedBookmark result = new NamedBookmark();
        readAttributes(xmlNode, result);
        return result;
    }

    private static void readAttributes(Node3 node, NamedBookmark bookmark) {
        Iterator enumerator = node.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                Attribute2 next = (Attribute2) enumerator.next();
                // The name is stored as the raw attribute string; with no Name attribute it stays
                // null, and a repeated one leaves the last value.
                if (StringHelper.equals(next.getName(), "Name", (short) 5)) {
                    bookmark.setName(next.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
