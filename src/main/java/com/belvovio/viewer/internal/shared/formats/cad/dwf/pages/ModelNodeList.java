/*
 * ModelNodeList is a ViewNodeHolder backed by an ItemList of ViewNode. Each typed method forwards
 * one-to-one to the ItemList. The Object-based overrides at the end cast their argument to
 * ViewNode and call the typed methods, so both paths reach the same list. accept empties the list
 * and then hands the holder to the visitor, so after accept the list holds only what that visit
 * put in.
 */
package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.document.layout.ElementVisitorExt;
import com.belvovio.viewer.internal.document.layout.ViewNode;
import com.belvovio.viewer.internal.document.layout.ViewNodeHolder;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Collection of view nodes.
 */
class ModelNodeList implements ViewNodeHolder {

    /**
     * The actual collection.
     */
    private final ItemList<ViewNode> models;

    /**
     * The backing list starts empty.
     */
    ModelNodeList() {
        this.models = new ItemList<ViewNode>();
    }

    /**
     * Checks whether the collection is empty.
     *
     * @return <b>true</b> if the collection has no items.
     */
    @Override
    public final boolean isEmpty() {
        // size 0 gives true. The <= comparison also treats any non-positive size as empty.
        return size() <= 0;
    }

    @Override
    public final int size() {
        // The count comes straight from the backing ItemList.
        return this.models.size();
    }

    /**
     * The index goes unchanged to ItemList.get_Item, which decides the behaviour for indexes out
     * of range.
     */
    public final ViewNode modelAt(int index) {
        return this.models.get_Item(index);
    }

    public final void setModelAt(int index, ViewNode value) {
        this.models.set_Item(index, value);
    }

    /**
     * Clears the collection and lets the visitor fill it.
     *
     * @param visitor visitor.
     */
    @Override
    public final void accept(ElementVisitorExt visitor) {
        // Clearing first means a second accept does not keep nodes from an earlier visit. The
        // visitor then sees this holder and may fill it.
        this.models.clear();
        visitor.visit(this);
    }

    /**
     * Creates a new node.
     *
     * @return the created node.
     */
    @Override
    public final ViewNode createNode() {
        // Returns a fresh ModelNode without adding it. It joins the list only after addModel,
        // addItem or insertModel.
        return new ModelNode();
    }

    /**
     * Creates an iterator over the collection.
     *
     * @return the iterator.
     */
    @Override
    public final ChunkIterator<ViewNode> iterator() {
        // Iterates the backing ItemList directly.
        return this.models.iterator();
    }

    public final void addModel(ViewNode item) {
        // Appends through ItemList.addItem. Duplicates and nulls are handled as that list handles
        // them.
        this.models.addItem(item);
    }

    @Override
    public final void clear() {
        this.models.clear();
    }

    public final boolean containsModel(ViewNode item) {
        return this.models.containsItem(item);
    }

    public final void copyToModels(ViewNode[] array, int arrayIndex) {
        this.models.copyToTArray(array, arrayIndex);
    }

    public final boolean removeModel(ViewNode item) {
        return this.models.removeItem(item);
    }

    public final int indexOfModel(ViewNode item) {
        // Returns whatever ItemList.indexOf reports for the item.
        return this.models.indexOf(item);
    }

    public final void insertModel(int index, ViewNode item) {
        this.models.insertItem(index, item);
    }

    @Override
    public final void removeAt(int index) {
        this.models.removeAt(index);
    }

    @Override
    public void set_Item(int index, Object value) {
        // The cast passes null through. A non-null value that is not a ViewNode throws
        // ClassCastException before the list is changed.
        setModelAt(index, (ViewNode) value);

    }

    @Override
    public Object get_Item(int index) {
        return modelAt(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertModel(index, (ViewNode) item);

    }

    @Override
    public int indexOfItem(Object item) {
        // The cast comes before the search, so a non-ViewNode argument throws instead of returning
        // an index.
        return indexOfModel((ViewNode) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return removeModel((ViewNode) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array's runtime type must be ViewNode[] or a subtype. A plain Object[] throws
        // ClassCastException even when it would fit.
        copyToModels((ViewNode[]) array, arrayIndex);

    }

    @Override
    public boolean containsItem(Object item) {
        return containsModel((ViewNode) item);
    }

    @Override
    public void addItem(Object item) {
        // Routes through addModel, so both add paths append to the same backing list.
        addModel((ViewNode) item);

    }
}
