/*
 * An HTMLCollection view over the nodes a ConstructorLoader yields for an owner, a filter and the
 * what value 1. Indexing and iteration both convert each node to Element, so the loader has to
 * yield elements only.
 */
package com.belvovio.viewer.internal.html.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

public class ElementList extends HTMLCollection {


    private NodeList list;

    public ElementList(Node owner, NodeFilter filter) {
        list = new ConstructorLoader(owner, 1L, filter);
    }


    @Override
    public Element get_Item(int n) {
        // Reads position n from the loader-backed list and converts it with TypeHelper.cast.
        return TypeHelper.cast(list.get_Item(n), Element.class);
    }

    @Override
    public int getLength() {
        return list.getLength();
    }


    @Override
    public Enumerator<Element> iterator() {
        return new ElementIterator(list.iterator());
    }


    private static class ElementIterator implements Enumerator {


        private Enumerator<Node> inner;

        public ElementIterator(final Enumerator<Node> inner) {
            this.inner = inner;
        }

        @Override
        public void dispose() {
            this.inner.dispose();
        }

        @Override
        public boolean hasNext() {
            return this.inner.hasNext();
        }

        @Override
        public void reset() {
            this.inner.reset();
        }

        public Element nextElement() {
            // A plain cast, so a node from the inner enumerator that is not an Element fails here
            // with ClassCastException.
            return (Element) this.inner.next();
        }


        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextElement();
        }

    }
}
