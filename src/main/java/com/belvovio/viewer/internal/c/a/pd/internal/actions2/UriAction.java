/*
 * Builds a UriAction from an XML node's attributes, copying URI, Base and Target as raw strings
 * with no parsing or validation. parse creates an empty instance and readAttributes fills it in a
 * single pass, ignoring other attribute names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.actions2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

public class UriAction {
    /**
     * Each of the three strings stays null when its attribute is absent, so callers must handle a
     * missing URI, base or target.
     */
    private String uri;
    private String base;
    private String target;

    final String getUri() {
        return this.uri;
    }

    final void setUri(String value) {
        this.uri = value;
    }

    final String getBase() {
        return this.base;
    }

    final void setBase(String value) {
        this.base = value;
    }

    final String getTarget() {
        return this.target;
    }

    final void setTarget(String value) {
        this.target = value;
    }

    public static UriAction parse(Node3 xmlNode) {
        UriAction result = new UriAction();
        readAttributes(xmlNode, result);
        return result;
    }

    private static void readAttributes(Node3 node, UriAction action) {
        Iterator enumerator = node.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                Attribute2 next = (Attribute2) enumerator.next();
                // Each attribute matches at most one branch, and a name that appears twice keeps
                // its last value because each match overwrites the field.
                if (StringHelper.equals(next.getName(), "URI", (short) 5)) {
                    action.setUri(next.getValue());
                } else if (StringHelper.equals(next.getName(), "Base", (short) 5)) {
                    action.setBase(next.getValue());
                } else if (StringHelper.equals(next.getName(), "Target", (short) 5)) {
                    action.setTarget(next.getValue());
                }
            }
        } finally {
            // Placed in finally so a Disposable iterator is released even when reading an
            // attribute throws.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
