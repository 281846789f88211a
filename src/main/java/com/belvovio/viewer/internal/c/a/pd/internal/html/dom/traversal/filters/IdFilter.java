/*
 * Accepts an element when one of its attributes marked as an ID by isId has a value equal to the
 * stored id, ignoring case. Non-elements and elements without such a value get FILTER_SKIP, so
 * their children are still visited.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Iterator;

public class IdFilter extends NodeFilter {

    public IdFilter(String value) {
        id = value;
    }

    private String id;

    @Override
    public short acceptNode(Node node) {
        if ((node.getNodeType() & 0xffff) != Node.ELEMENT_NODE) {
            return NodeFilter.FILTER_SKIP;
        }

        // All attributes are scanned, not only one named id, and the search stops at the first
        // match; the iterator is disposed in finally if it implements Disposable.
        Iterator iterator = ((Element) node).getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attr attr = (Attr) iterator.next();
                if (attr.isId()) {
                    if (StringHelper.equalsIgnoreCase(id, attr.getValue())) {
                        return NodeFilter.FILTER_ACCEPT;
                    }
                }
            }
        }
        finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return NodeFilter.FILTER_SKIP;
    }

}
