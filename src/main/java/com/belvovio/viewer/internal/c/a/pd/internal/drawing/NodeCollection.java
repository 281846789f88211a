/*
 * Holds render nodes in an ordered list and exposes them through typed node methods and through
 * untyped ItemCollection methods, which cast to ApsNode and forward. sortByZOrder reorders only
 * the nodes that implement ZOrdered. It records their positions, sorts those nodes by z-order, and
 * writes them back into the same positions, so other nodes keep their slots. The collection always
 * reports itself as writable, and iteration comes straight from the backing list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.zorder.ZOrdered;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;

import java.util.Comparator;

public class NodeCollection implements ItemCollection {

    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<ApsNode> items = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<ApsNode>();

    public Enumerator<ApsNode> iterator() {
        return items.iterator();
    }

    /**
     * Returns the same iterator as iterator(), typed as ElementIterator for the ItemCollection
     * interface.
     */
    public ElementIterator getEnumerator() {
        return iterator();
    }

    public boolean removeNode(ApsNode item) {
        return items.removeItem(item);
    }

    public int size() {
        return items.size();
    }

    public boolean isReadOnly() {
        return false;
    }

    public void addNode(ApsNode item) {
        items.addItem(item);
    }

    public void clear() {
        items.clear();
    }

    public boolean containsNode(ApsNode item) {
        return items.containsItem(item);
    }

    public void copyNodesTo(ApsNode[] array, int index) {
        items.copyToTArray(array, index);
    }

    public ApsNode getNode(int index) {
        return items.get_Item(index);
    }

    public void setNode(int index, ApsNode value) {
        items.set_Item(index, value);
    }

    /**
     * The array is sized from size() just before copying, so it matches the list length at the
     * time of the call.
     */
    public ApsNode[] toArray() {
        ApsNode[] result = new ApsNode[size()];
        copyNodesTo(result, 0);
        return result;
    }

    public void sortByZOrder() {
        GenericList<IndexedNode> indexedList = new GenericList<IndexedNode>();
        // Original slot indexes, recorded in ascending order. For example, items [A(z2), P, B(z1)]
        // with P not z-ordered give slots [0,2] and sorted [B,A], so the result is [B, P, A].
        GenericList<Integer> indexed = new GenericList<Integer>();
        int i;

        for (i = 0; i < items.size(); i++) {
            // Nodes for which the cast gives null are skipped and stay where they are.
            final ZOrdered node = TypeHelper.cast(items.get_Item(i), ZOrdered.class);
            // remember position and node of each z-ordered element
            if (node != null) {
                indexed.addItem(i);
                indexedList.addItem(new IndexedNode(node, i));
            }
        }

        // sort this new list
        indexedList.sort(new IndexedNodeComparer());

        // move references from the new list to the original one
        for (i = 0; i < indexedList.size(); i++) {
            final IndexedNode node = indexedList.get_Item(i);
            // Slot i of the recorded positions receives the i-th node in sorted order.
            setNode(indexed.get_Item(i), (ApsNode) node.element);
        }
    }

    private static class IndexedNodeComparer implements Comparator {

        public int compareNodes(IndexedNode x, IndexedNode y) {
            // Two zero z-orders compare by original position, so they keep their relative order;
            // for example, indexes 3 and 7 give a negative result and 3 stays first.
            if (x.element.getZOrder() == 0 && y.element.getZOrder() == 0) {
                return IntParser.compare(x.index, y.index);
            }
            // Equal non-zero z-orders compare as equal, so their order is whatever the list sort
            // leaves. Different z-orders sort ascending, and a zero against a non-zero compares by
            // value like any other pair.
            if (x.element.getZOrder() == y.element.getZOrder()) {
                return 0;
            } else {
                return IntParser.compare(x.element.getZOrder(), y.element.getZOrder());
            }
        }

        /**
         * Raw Comparator entry point. It casts both arguments to IndexedNode, so it only suits
         * lists like the one built in sortByZOrder.
         */
        public int compare(Object x, Object y) {
            return compareNodes((IndexedNode) x, (IndexedNode) y);
        }
    }

    /**
     * Pairs a z-ordered node with its position in the items list at the time sortByZOrder scanned
     * it.
     */
    private static class IndexedNode {

        public ZOrdered element;
        public int index;

        public IndexedNode(ZOrdered element, int index) {
            this.element = element;
            this.index = index;
        }
    }

    /**
     * The untyped methods from here down cast to ApsNode or ApsNode[] and forward to the typed
     * ones, so an argument of another type throws ClassCastException.
     */
    public boolean removeItem(Object item) {
        return removeNode((ApsNode) item);
    }

    public void copyToTArray(Object[] array, int index) {
        copyNodesTo((ApsNode[]) array, index);
    }

    public boolean containsItem(Object item) {
        return containsNode((ApsNode) item);
    }

    public void addItem(Object item) {
        addNode((ApsNode) item);
    }
}
