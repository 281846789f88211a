/*
 * Builds a named destination from an XML node in two passes. readDestination scans the child nodes
 * and hands each Dest child to the action package's Destination.parse, while readName scans the
 * attributes for Name. The passes touch different fields, so their order does not change the
 * result; a field with no matching child or attribute stays null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeCheck;

import java.util.Iterator;

/**
 Represents a named destination.
 */
class Destination2 {
    /// <summary>
    /// The destination associated with the name.
    /// </summary>

    private com.belvovio.viewer.internal.c.a.pd.internal.action.Destination destination;

    final com.belvovio.viewer.internal.c.a.pd.internal.action.Destination getDestination() {
        return destination;
    }

    final void setDestination(final com.belvovio.viewer.internal.c.a.pd.internal.action.Destination value) {
        destination = value;
    }


    /// <summary>
    /// Gets a name of the destination.
    /// </summary>
    private String name;

    final String getName() {
        return name;
    }

    final void setName(String value) {
        name = value;
    }

    /**
     Parses an XML node to the destination instance.
     
     @param node The XML node to parse.
     */
    static Destination2 parse(XmlNode2 node) {
        Destination2 dest = new Destination2();
        readDestination(node, dest);
        readName(node, dest);

        return dest;
    }

    private static void readDestination(XmlNode2 node, Destination2 dest) {
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 child = (XmlNode2) iterator.next();
                // Only children matching Dest are used; if several match, each is parsed and the
                // last one replaces the earlier results.
                if (StringHelper.matches(child.getName(), "Dest", (short) 5)) {
                    dest.setDestination(com.belvovio.viewer.internal.c.a.pd.internal.action.Destination.parse(child));
                }
            }
        } finally {
            // Executes on normal exit and on exceptions; the iterator is disposed only when it is
            // Disposable.
            if (TypeCheck.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static void readName(XmlNode2 node, Destination2 dest) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                // A repeated Name attribute overwrites the earlier one, so the last one is kept;
                // the value is stored exactly as getValue returns it.
                if (StringHelper.matches(attr.getName(), "Name", (short) 5)) {
                    dest.setName(attr.getValue());
                }
            }
        } finally {
            // Same disposal rule as the child-node pass.
            if (TypeCheck.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
