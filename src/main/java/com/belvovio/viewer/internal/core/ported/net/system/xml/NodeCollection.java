/*
 * Holds the nodes of one parent node in order and wraps every change in before and after
 * notifications obtained from that parent. Each add, insert or remove builds change args, fires
 * the before event, updates storage, sets or clears the node's parent link, then fires the after
 * event. When no args come back, both events are skipped. Lookups scan linearly by name or by
 * local name and namespace. NodeStorage keeps zero or one node without allocating a list.
 */
package com.belvovio.viewer.internal.core.ported.net.system.xml;

import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.collections.GroupSource;
import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.core.ported.net.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

import java.util.Iterator;

public class NodeCollection implements GroupSource {
    /**
     * Public and mutable; edits made directly through it bypass the change events and parent
     * links.
     */
    public NodeStorage storage;
    public XPathNode parent;

    // Constructors


    public NodeCollection(XPathNode parent) {
        this.storage = new NodeStorage();
        this.parent = parent;
    }


    public XPathNode findByName(String name) {
        int index = indexOfName(name);
        return (index >= 0) ? (XPathNode) storage.get(index) : null;
    }

    /**
     * Finds a stored node with the same local name and namespace and swaps the given node into its
     * place, returning the old one. With no match, the node is appended through removeNode and
     * null is returned. A null node does nothing.
     */
    public XPathNode replace(XPathNode node) {
        if (node == null) {
            return null;
        }

        int index = indexOfQualified(node.getLocalName(), node.getNamespaceUri());
        if (index == -1) {
            removeNode(node);
            return null;
        }
        // Produces a removal event pair followed by an insertion event pair, not a single replace
        // event.
        return this.replaceAt(index, node);
    }

    public int count() {
        return storage.size();
    }

    public BaseIterator storageIterator() {
        return storage.iterator2();
    }

    /**
     * Linear scan from index 0, so with duplicate names the first match wins.
     */
    public final int indexOfName(String name) {
        int n;

        n = count();
        for (int i = 0; i < n; i++) {
            if (StringUtils.equals(name, ((XPathNode) storage.get(i)).getName())) {
                return i;
            }
        }

        return -1;
    }

    public final int indexOfQualified(String local, String namespaceUri) {
        int n;

        n = count();
        for (int i = 0; i < n; i++) {
            XPathNode node = (XPathNode) storage.get(i);
            if (StringUtils.equals(node.getLocalName(), local) && StringUtils.equals(node.getNamespaceUri(),
                    namespaceUri)) {
                return i;
            }
        }

        return -1;
    }

    public XPathNode removeNode(XPathNode node) {
        XPathNode oldDocument;
        // Type 2 nodes are cast to AttributeNode, and their previous parent is taken from the
        // owner element rather than getParentNode.
        if (node.getNodeType() == 2) {
            oldDocument = ((AttributeNode)node).getOwnerElement();
        } else {
            oldDocument = node.getParentNode();
        }

        // The node's value is passed as both the name and the namespace URI arguments, with change
        // type 0.
        String name = node.getValue();

        NodeChangedEventArgs args = parent.getEventArgs(node, oldDocument, this.parent, name,
                name, 0);

        if (args != null) {
            parent.beforeEvent(args);
        }

        // Only this storage changes; nothing in this method takes the node out of a previous
        // parent's storage.
        storage.add(node);
        // Set after the storage update and before the after event, so after-event handlers see the
        // new link.
        node.setParentNode(parent);

        if (args != null) {
            parent.afterEvent(args);
        }

        return node;
    }

    public XPathNode removeNodeWith(XPathNode node, ArrayBase arrayBase) {
        // Same sequence as removeNode, but the change args and both events come from the given
        // arrayBase instead of the parent node.
        NodeChangedEventArgs args = arrayBase.getInsertEventArgs(node, parent);

        if (args != null) {
            arrayBase.beforeEvent(args);
        }

        storage.add(node);
        node.setParentNode(parent);

        if (args != null) {
            arrayBase.afterEvent(args);
        }

        return node;
    }

    public XPathNode removeAt(int index) {
        // With zero or one stored node, an invalid index throws here before any event fires.
        XPathNode node = (XPathNode) storage.get(index);

        String name = node.getValue();

        // Change type 1, with the parent as old parent and no new parent.
        NodeChangedEventArgs args = parent.getEventArgs(node, parent, null, name, name,
                1);

        if (args != null) {
            parent.beforeEvent(args);
        }

        storage.removeAt(index);
        node.setParentNode(( XPathNode)null);

        if (args != null) {
            parent.afterEvent(args);
        }

        return node;
    }

    public final XPathNode replaceAt(int index, XPathNode node) {
        // Removal comes first so insertAt puts the new node at the freed index: replacing index 1
        // of [a, b, c] with x gives [a, x, c] and returns b.
        XPathNode oldNode = removeAt(index);
        insertAt(index, node);
        return oldNode;
    }


    public XPathNode insertAt(int index, XPathNode node) {
        XPathNode oldParent;
        // Same old-parent rule as removeNode: type 2 nodes report their owner element.
        if (node.getNodeType() == 2) {
            oldParent = ((AttributeNode)node).getOwnerElement();
        } else {
            oldParent = node.getParentNode();
        }

        String name = node.getValue();

        NodeChangedEventArgs args = parent.getEventArgs(node, oldParent, parent, name, name, 0);
        if (args != null) {
            parent.beforeEvent(args);
        }

        // With an empty storage only index 0 is accepted, and with one stored node only 0 or 1;
        // see NodeStorage.insert.
        storage.insert(index, node);
        node.setParentNode(parent);

        if (args != null) {
            parent.afterEvent(args);
        }

        return node;
    }

    public Iterator iterator() {
        return storageIterator();
    }

    /**
     * item is null when empty, the element itself when exactly one non-null element is held, and
     * an ObjectArrayList otherwise; every method branches on these three shapes.
     */
    public static class NodeStorage extends TypedBase {

        private Object item;

        /**
         * Returns the number of elements in this list.
         *
         * @return the number of elements in this list.
         */
        public final int size() {
            if (item == null) {
                return 0;
            }

            // castOrNull gives null unless item is an ObjectArrayList, so a non-list item counts
            // as one element.
            ObjectArrayList list = CharFactory.castOrNull(item, ObjectArrayList.class);

            if (list != null) {
                return list.size();
            }

            return 1;
        }

        /**
         * Returns the element at the specified position in this list.
         *
         * @param index index of the element to return.
         * @return the element at the specified position in this list.
         * @throws ArgumentOutOfRangeException2 if the index is out of range.
         */
        public final Object get(int index) {
            if (item == null) {
                throw new ArgumentOutOfRangeException2("index");
            }

            ObjectArrayList list = CharFactory.castOrNull(item, ObjectArrayList.class);

            if (list != null) {
                return list.get(index);
            }

            if (index != 0) {
                throw new ArgumentOutOfRangeException2("index");
            }

            return item;
        }

        /**
         * Appends the specified element to the end of this collection.
         *
         * @param obj element to be appended to this list.
         */
        public final void add(Object obj) {
            if (item == null) {
                // A lone null is stored inside a list, because a bare null item would read as
                // empty; size then reports 1.
                if (obj == null) {
                    ObjectArrayList arrayList = new ObjectArrayList();
                    arrayList.add(null);
                    this.item = arrayList;
                } else {
                    this.item = obj;
                }
            } else {
                ObjectArrayList list = CharFactory.castOrNull(item, ObjectArrayList.class);
                if (list != null) {
                    list.add(obj);
                } else {
                    // A second element promotes the single item to a list, keeping it first.
                    ObjectArrayList arrayList = new ObjectArrayList();
                    arrayList.add(this.item);
                    arrayList.add(obj);
                    this.item = arrayList;
                }
            }
        }

        /**
         * Removes the element at the specified position in this list.
         * Shifts any subsequent elements to the left (subtracts one from their indices).
         *
         * @param index the index of the element to remove.
         * @throws ArgumentOutOfRangeException2 if the index is out of range.
         */
        public final void removeAt(int index) {
            if (item == null) {
                throw new ArgumentOutOfRangeException2("index");
            }

            ObjectArrayList list = CharFactory.castOrNull(item, ObjectArrayList.class);

            if (list != null) {
                list.removeAt(index);
            } else {
                if (index != 0) {
                    throw new ArgumentOutOfRangeException2("index");
                }

                // Removing the only element returns to the empty shape; a list that shrinks to one
                // element stays a list.
                this.item = null;
            }
        }

        /**
         * Inserts the specified object into this list at the specified index. Any objects
         * that were after the insertion point are moved down one index.
         *
         * @param index the index at which to insert the object.
         * @param item  the object to insert.
         * @throws ArgumentOutOfRangeException2 if the index is out of range.
         */
        public final void insert(int index, Object item) {
            if (this.item == null) {
                if (index != 0) {
                    throw new ArgumentOutOfRangeException2("index");
                }

                this.add(item);
            } else {
                ObjectArrayList list = CharFactory.castOrNull(this.item, ObjectArrayList.class);

                if (list != null) {
                    list.insert(index, item);
                } else if (index == 0) {
                    ObjectArrayList arrayList = new ObjectArrayList();
                    arrayList.add(item);
                    arrayList.add(this.item);

                    this.item = arrayList;
                } else if (index == 1) {
                    ObjectArrayList arrayList = new ObjectArrayList();
                    arrayList.add(this.item);
                    arrayList.add(item);

                    this.item = arrayList;
                } else {
                    throw new ArgumentOutOfRangeException2("index");
                }
            }
        }

        /**
         * Returns an iterator over the elements in this list in proper sequence.
         *
         * @return an iterator over the elements in this list in proper sequence.
         */
        public final BaseIterator iterator2() {
            if (item == null) {
                // An empty storage returns the shared empty iterator instead of allocating one.
                return ArrayBase.emptyIterator;
            }

            ObjectArrayList list = CharFactory.castOrNull(item, ObjectArrayList.class);

            if (list != null) {
                return list.baseIterator();
            }

            return new NodeStorage.SingleItemIterator(item);
        }

        public void copyTo(NodeStorage nodeStorage) {
            if (nodeStorage == null) {
                nodeStorage = new NodeStorage();
            }
            // The same reference is assigned, so two storages holding a list share it and changes
            // made through one show in the other.
            nodeStorage.item = item;
        }

        public NodeStorage copy() {
            NodeStorage nodeStorage = new NodeStorage();
            copyTo(nodeStorage);
            return nodeStorage;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Checks contents of two storages for equality.
         */
        private boolean contentEquals(NodeStorage that) {
            // Storages compare equal exactly when ObjectUtils.areEqual deems their item fields
            // equal, whatever shape each has.
            return ObjectUtils.areEqual(that.item, this.item);
        }

        @Override
        public boolean equals(Object obj) {
            // Check for null and compare run-time types.
            if (ObjectUtils.areIdentical(null, obj)) {
                return false;
            }

            if (ObjectUtils.areIdentical(this, obj)) {
                return true;
            }

            if ((obj instanceof NodeStorage) == false) {
                return false;
            }

            NodeStorage that = (NodeStorage) obj;
            return this.contentEquals(that);
        }

        @Override
        public Object Clone() {
            return copy();
        }


        private static class SingleItemIterator implements BaseIterator {
            private Object item;
            /**
             * -1 before the first hasNext, 0 while on the single item, 1 after the end.
             */
            private int position = -1;

            public SingleItemIterator(Object item) {
                this.item = item;
            }

            public final Object next() {
                // Valid only after the first hasNext returned true; before that or after the end
                // it throws.
                if (position != 0) {
                    throw new InvalidOperationException2();
                }

                return item;
            }

            public final boolean hasNext() {
                if (position < 0) {
                    position = 0;
                    return true;
                }

                // Any hasNext call after the first moves past the end, even if next was never
                // called.
                position = 1;
                return false;
            }

            public final void reset() {
                position = -1;
            }

            /**
             * Removal is not supported by this iterator.
             *
             * @throws UnsupportedOperationException always.
             */
            public void remove() {
                throw new UnsupportedOperationException();
            }
        }
    }
}
