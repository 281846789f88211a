/*
 * Reads a destination element into a Destination2 by scanning its child nodes. A Bookmark child is
 * parsed by NamedBookmark and a Dest child by ExplicitDestination. Both results go into the one
 * destination field, so the object holds at most one of them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.actions2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.destinations.ExplicitDestination;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

public class Destination2 {
    /**
     * Holds either a NamedBookmark or an ExplicitDestination, so readers must check its runtime
     * type; it stays null when no child matches.
     */
    private Object destination;

    final Object getDestination() {
        return this.destination;
    }

    final void setDestination(Object value) {
        this.destination = value;
    }

    public static Destination2 parse(Node3 xmlNode) {
        Destination2 result = new Destination2();
        readChildren(xmlNode, result);
        return result;
    }

    private static void readChildren(Node3 node, Destination2 target) {
        Iterator enumerator = node.getChildNodes().iterator();
        try {
            while (enumerator.hasNext()) {
                Node3 next = (Node3) enumerator.next();
                if (StringHelper.equals(next.getName(),
                                            "Bookmark", (short) 5)) {
                    // A later matching child overwrites an earlier one, so for a Bookmark followed
                    // by a Dest the explicit destination is kept.
                    target.setDestination(NamedBookmark.parse(next));
                }
                if (StringHelper.equals(next.getName(),
                                            "Dest", (short) 5)) {
                    target.setDestination(ExplicitDestination.parse(next));
                }
            }
        } finally {
            // Placed in finally so a Disposable iterator is released even when a child's parse
            // throws.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
