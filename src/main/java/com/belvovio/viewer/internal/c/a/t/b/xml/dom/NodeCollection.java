/*
 * Ordered collection of nodes belonging to an owner node, backed by a NodeStore that keeps one
 * node bare and switches to a list for more. Lookups scan linearly, by name or by local name plus
 * namespace. Each mutation asks an event source for change arguments and raises the changing
 * event. It then updates the store and the node's owner, then raises the changed event. When no
 * arguments come back, both events are skipped.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.a.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.a.Cursor;
import com.belvovio.viewer.internal.c.a.t.b.a.ElementList;
import com.belvovio.viewer.internal.c.a.t.b.a.EnumerableCollection;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

public class NodeCollection implements EnumerableCollection {
    /**
     * Node that becomes the owner of added nodes and raises the change events for most mutations.
     */
    public XmlNode2 owner;
    public NodeStore store = new NodeStore();

    public NodeCollection(XmlNode2 o) {
        owner = o;
    }

    /**
     * Returns the first node whose getName equals name, or null when none matches.
     */
    public XmlNode2 findByName(String name) {
        int i = indexOfName(name);
        if (i >= 0) {
            return (XmlNode2) store.get(i);
        }
        return null;
    }

    public XmlNode2 addNode(XmlNode2 node) {
        if (node == null) {
            return null;
        }

        // A stored node with the same local name and namespace is replaced at its position, and
        // the displaced node is returned. Otherwise the new node is appended through removeNode
        // and null is returned. Example: with a and b stored, adding a new b puts it at index 1
        // and returns the old b.
        int i = indexOfQualified(node.getLocalName(), node.getNamespace());
        if (i == -1) {
            removeNode(node);
            return null;
        } else {
            return replaceAt(i, node);
        }
    }

    public int size() {
        return store.size();
    }

    @Override
    public Cursor getEnumerator() {
        return store.createIterator();
    }

    /**
     * Linear scan that returns the first match, so with duplicates the lowest index wins; -1 when
     * absent.
     */
    public final int indexOfName(String name) {
        int num1 = size();

        for (int index = 0; index < num1; ++index) {
            if (StringHelper.areEqual(name, ((XmlNode2) store.get(index)).getName())) {
                return index;
            }
        }

        return -1;
    }

    public final int indexOfQualified(String localName, String namespaceURI) {
        int num1 = size();

        for (int index = 0; index < num1; ++index) {
            XmlNode2 xmlNode = (XmlNode2) store.get(index);
            if (StringHelper.areEqual(xmlNode.getLocalName(), localName) && StringHelper.areEqual(xmlNode.getNamespace(), namespaceURI)) {
                return index;
            }
        }

        return -1;
    }


    /**
     * Appends node at the end of the store. The old parent passed to the event is the owner
     * element for node type 2 and the parent node otherwise; the new parent is owner, and action
     * code 0 is used, as in insertAt.
     */
    public XmlNode2 removeNode(XmlNode2 node) {
        XmlNode2 parent = node.getNodeType() == 2 ? ((AttributeNode) node).getOwnerElement() : node.getParentNode();
        String name = node.getQualifiedName();
        NodeChangeArgs args = owner.createChangeArgs(node, parent, owner, name, name, 0);
        if (args != null) {
            owner.raiseNodeChanging(args);
        }

        // The store and the node's owner change between the changing and changed events, so
        // handlers run once before the change and once after it.
        store.add(node);
        node.setOwner(owner);
        if (args != null) {
            owner.raiseNodeChanged(args);
        }

        return node;
    }

    /**
     * Appends s like removeNode, but the change arguments and both events come from o instead of
     * owner.
     */
    public XmlNode2 replaceNode(XmlNode2 s, NodeEvents o) {
        NodeChangeArgs args = o.createChangeArgs(s, owner);
        if (args != null) {
            o.raiseNodeChanging(args);
        }

        store.add(s);
        s.setOwner(owner);
        if (args != null) {
            o.raiseNodeChanged(args);
        }

        return s;
    }

    /**
     * store.get rejects a bad index before any event is raised. Action code 1 is passed with owner
     * as the old parent and null as the new one, and the node is detached by clearing its owner.
     */
    public XmlNode2 removeAt(int i) {
        XmlNode2 node = (XmlNode2) store.get(i);
        XmlNode2 oldParent = owner;
        String oldName = node.getQualifiedName();
        String newName = oldName;
        NodeChangeArgs args = owner.createChangeArgs(node, oldParent, null, oldName, newName, 1);
        if (args != null) {
            owner.raiseNodeChanging(args);
        }

        store.removeAt(i);
        node.setOwner((XmlNode2) null);
        if (args != null) {
            owner.raiseNodeChanged(args);
        }

        return node;
    }

    /**
     * Removes, then inserts at the same index, each step with its own event pair. Example: [a, b,
     * c] with replaceAt(1, x) passes through [a, c], ends as [a, x, c] and returns b.
     */
    public final XmlNode2 replaceAt(int i, XmlNode2 node) {
        XmlNode2 result = removeAt(i);
        insertAt(i, node);
        return result;
    }

    /**
     * Inserts at index i. NodeStore.insert checks bounds itself only while it holds zero or one
     * node; a list-backed store leaves the check to ElementList.insert.
     */
    public XmlNode2 insertAt(int i, XmlNode2 newNode) {
        XmlNode2 parent = newNode.getNodeType() == 2 ? ((AttributeNode) newNode).getOwnerElement() : newNode.getParentNode();
        String name = newNode.getQualifiedName();
        NodeChangeArgs args = owner.createChangeArgs(newNode, parent, owner, name, name, 0);
        if (args != null) {
            owner.raiseNodeChanging(args);
        }

        store.insert(i, newNode);
        newNode.setOwner(owner);
        if (args != null) {
            owner.raiseNodeChanged(args);
        }

        return newNode;
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

    /**
     * Holds a single element directly and switches to a list once more are added.
     */
    public static class NodeStore extends Container2 {
        /**
         * null means empty, an ElementList means list form, and any other object is the one stored
         * element. Once in list form the store stays a list even when removals shrink it to one or
         * zero elements.
         */
        private Object content;

        public NodeStore() {
        }

        public final int size() {
            if (this.content == null) {
                return 0;
            } else {
                ElementList list = TypeHelper.<ElementList>coerce(this.content, ElementList.class);
                if (list != null) {
                    return list.size();
                } else {
                    return 1;
                }
            }
        }

        /**
         * Indexes into the list form; in single form only index 0 is valid, and an empty store
         * rejects every index.
         */
        public final Object get(int i) {
            if (this.content == null) {
                throw new ArgumentOutOfRangeException2("index");
            } else {
                ElementList list = TypeHelper.<ElementList>coerce(this.content, ElementList.class);
                if (list != null) {
                    return list.get(i);
                } else if (i != 0) {
                    throw new ArgumentOutOfRangeException2("index");
                } else {
                    return this.content;
                }
            }
        }

        public final void add(Object newVal) {
            if (this.content == null) {
                // A null first element is wrapped in a one-item list, because bare null content
                // would read as an empty store.
                if (newVal == null) {
                    ElementList list = new ElementList();
                    list.add((Object) null);
                    this.content = list;
                } else {
                    this.content = newVal;
                }

            } else {
                ElementList list = TypeHelper.<ElementList>coerce(this.content, ElementList.class);
                if (list != null) {
                    list.add(newVal);
                } else {
                    // A second element promotes single form to a list holding the old element,
                    // then the new one. Example: add(a) then add(b) leaves content as [a, b] with
                    // size 2.
                    ElementList newList = new ElementList();
                    newList.add(this.content);
                    newList.add(newVal);
                    this.content = newList;
                }

            }
        }

        public final void removeAt(int i) {
            if (this.content == null) {
                throw new ArgumentOutOfRangeException2("index");
            } else {
                ElementList list = TypeHelper.<ElementList>coerce(this.content, ElementList.class);
                if (list != null) {
                    list.removeAt(i);
                } else if (i != 0) {
                    throw new ArgumentOutOfRangeException2("index");
                } else {
                    this.content = null;
                }
            }
        }

        public final void insert(int i, Object newVal) {
            if (this.content == null) {
                // On an empty store only index 0 is accepted, and it falls through to add.
                if (i != 0) {
                    throw new ArgumentOutOfRangeException2("index");
                } else {
                    this.add(newVal);
                }
            } else {
                ElementList list = TypeHelper.<ElementList>coerce(this.content, ElementList.class);
                if (list != null) {
                    list.insert(i, newVal);
                    return;
                }

                // In single form, index 0 places newVal before the existing element and index 1
                // places it after; any other index throws.
                switch (i) {
                    case 0: {
                        ElementList newList = new ElementList();
                        newList.add(newVal);
                        newList.add(this.content);
                        this.content = newList;
                        return;
                    }

                    case 1: {
                        ElementList newList = new ElementList();
                        newList.add(this.content);
                        newList.add(newVal);
                        this.content = newList;
                        return;
                    }

                    default: {
                        throw new ArgumentOutOfRangeException2("index");
                    }
                }
            }
        }

        /**
         * An empty store returns the shared NodeEvents.EMPTY_ITERATOR, and single form gets a
         * fresh SingleValueIterator.
         */
        public final Cursor createIterator() {
            if (this.content == null) {
                return NodeEvents.EMPTY_ITERATOR;
            } else {
                ElementList list = TypeHelper.<ElementList>coerce(this.content, ElementList.class);
                if (list != null) {
                    return list.getEnumerator();
                } else {
                    return new SingleValueIterator(this.content);
                }
            }
        }

        public void copyTo(NodeStore target) {
            if (target == null) {
                target = new NodeStore();
            }

            // Copies the content reference only. In list form both stores then share one
            // ElementList, so a change made to it through one store shows in the other.
            target.content = this.content;
        }

        public NodeStore copy() {
            NodeStore target = new NodeStore();
            this.copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(NodeStore other) {
            return ObjectUtils.equalsValue(other.content, this.content);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals((Object) null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else if (obj instanceof NodeStore) {
                NodeStore other = (NodeStore) obj;
                return this.sameAs(other);
            } else {
                return false;
            }
        }

        /**
         * Clone and clone both return the same kind of copy as copy().
         */
        @Override
        public Object Clone() {
            return this.copy();
        }

        /**
         * One-element cursor whose position goes from -1 (before the start) to 0 (on the value) to
         * 1 (finished); hasNext advances it.
         */
        private static class SingleValueIterator implements Cursor {
            private Object value;
            private int position = -1;

            public SingleValueIterator(Object v) {
                value = v;
            }

            @Override
            public final Object next() {
                // next only succeeds at position 0. hasNext must have returned true first; calling
                // next before hasNext, or after hasNext returned false, throws.
                if (position != 0) {
                    throw new InvalidOperationException2();
                }
                return value;
            }

            @Override
            public final boolean hasNext() {
                // The first call moves onto the value, and any later call moves past it. Example:
                // hasNext gives true, next returns the value, hasNext gives false, and reset
                // allows another pass.
                if (position < 0) {
                    position = 0;
                    return true;
                }
                position = 1;
                return false;
            }

            @Override
            public final void reset() {
                position = -1;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        }


    }


}
