/*
 * PlotNodeList is a SheetHolder that stores SheetNode items in an ItemList and makes new PlotNode
 * instances through createNode. The typed methods forward one-to-one to the ItemList, and the
 * Object-based overrides cast to SheetNode and call them, so both routes change the same list.
 * accept clears the list and then gives this holder to the visitor, so the items present
 * afterwards come only from that visit.
 */
package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.document.layout.ElementVisitorExt;
import com.belvovio.viewer.internal.document.layout.SheetHolder;
import com.belvovio.viewer.internal.document.layout.SheetNode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Collection of sheet nodes.
 */
class PlotNodeList implements SheetHolder {

    /**
     * The actual collection.
     */
    private final ItemList<SheetNode> items;

    /**
     * The item list starts empty.
     */
    PlotNodeList() {
        this.items = new ItemList<SheetNode>();
    }

    /**
     * Checks whether the collection is empty.
     *
     * @return <b>true</b> if the collection has no items.
     */
    @Override
    public final boolean isEmpty() {
        // size 0 gives true. Any non-positive size would count as empty too.
        return size() <= 0;
    }

    @Override
    public final int size() {
        // The count comes straight from the backing ItemList.
        return this.items.size();
    }

    public final SheetNode itemAt(int index) {
        // The index goes straight to ItemList.get_Item, with no range check here.
        return this.items.get_Item(index);
    }

    public final void setItemAt(int index, SheetNode value) {
        this.items.set_Item(index, value);
    }

    /**
     * Clears the collection and lets the visitor fill it.
     *
     * @param visitor visitor.
     */
    @Override
    public final void accept(ElementVisitorExt visitor) {
        // Clearing first keeps items from an earlier visit out of the result. The visitor then
        // sees this holder.
        this.items.clear();
        visitor.visit(this);
    }

    /**
     * Creates a new node.
     *
     * @return the created node.
     */
    @Override
    public final SheetNode createNode() {
        // Returns a fresh PlotNode without adding it. It becomes an item only after addNode,
        // insertNode or addItem.
        return new PlotNode();
    }

    /**
     * Creates an iterator over the collection.
     *
     * @return the iterator.
     */
    @Override
    public final ChunkIterator<SheetNode> iterator() {
        // The iterator comes from the backing ItemList.
        return this.items.iterator();
    }

    public final void addNode(SheetNode node) {
        // Appends through ItemList.addItem. How duplicates and nulls are treated is up to that
        // list.
        this.items.addItem(node);
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    public final boolean containsNode(SheetNode node) {
        return this.items.containsItem(node);
    }

    public final void copyToNodes(SheetNode[] array, int arrayIndex) {
        this.items.copyToTArray(array, arrayIndex);
    }

    public final boolean removeNode(SheetNode item) {
        // Returns whatever ItemList.removeItem reports for the node.
        return this.items.removeItem(item);
    }

    public final int indexOfNode(SheetNode item) {
        // The position is taken from ItemList.indexOf.
        return this.items.indexOf(item);
    }

    public final void insertNode(int index, SheetNode item) {
        this.items.insertItem(index, item);
    }

    @Override
    public final void removeAt(int index) {
        this.items.removeAt(index);
    }

    @Override
    public void set_Item(int index, Object value) {
        // The cast passes null through. A non-SheetNode value throws ClassCastException before the
        // list changes.
        setItemAt(index, (SheetNode) value);

    }

    @Override
    public Object get_Item(int index) {
        return itemAt(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertNode(index, (SheetNode) item);

    }

    @Override
    public int indexOfItem(Object item) {
        // A wrong-typed argument throws at the cast rather than returning an index.
        return indexOfNode((SheetNode) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return removeNode((SheetNode) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // At runtime the array must be SheetNode[] or a subtype. A plain Object[] throws
        // ClassCastException.
        copyToNodes((SheetNode[]) array, arrayIndex);

    }

    @Override
    public boolean containsItem(Object item) {
        return containsNode((SheetNode) item);
    }

    @Override
    public void addItem(Object item) {
        // The Object route ends in addNode and appends to the same list as the typed route.
        addNode((SheetNode) item);

    }
}
