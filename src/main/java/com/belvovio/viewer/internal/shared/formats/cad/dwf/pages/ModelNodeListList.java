/*
 * ModelNodeListList is a ViewNodeHolderFactory that keeps an ItemList of ViewNodeHolder, each
 * normally a ModelNodeList made by createHolder. The typed methods delegate straight to the
 * ItemList, and the Object-based overrides cast to ViewNodeHolder and reuse the typed ones. accept
 * clears the collection and then gives the visitor this object, so every visit starts from an
 * empty collection. It is owned by both ModelAcceptor and PlotAcceptor.
 */
package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.document.layout.ElementVisitorExt;
import com.belvovio.viewer.internal.document.layout.ViewNodeHolder;
import com.belvovio.viewer.internal.document.layout.ViewNodeHolderFactory;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Collection of view node lists.
 */
class ModelNodeListList implements ViewNodeHolderFactory {

    /**
     * The actual collection.
     */
    private final ItemList<ViewNodeHolder> modelLists;

    /**
     * The list of holders starts empty.
     */
    ModelNodeListList() {
        this.modelLists = new ItemList<ViewNodeHolder>();
    }

    @Override
    public final int size() {
        // The count of holders, taken from the backing list.
        return this.modelLists.size();
    }

    public final ViewNodeHolder modelListAt(int index) {
        // The index goes straight to ItemList.get_Item, and no range check is made here.
        return this.modelLists.get_Item(index);
    }

    public final void setModelListAt(int index, ViewNodeHolder value) {
        this.modelLists.set_Item(index, value);
    }

    /**
     * Clears the collection and lets the visitor fill it.
     *
     * @param visitor visitor.
     */
    @Override
    public final void accept(ElementVisitorExt visitor) {
        // Clearing before the visit drops the holders from any earlier pass. Whatever the visitor
        // adds then becomes the whole content.
        this.modelLists.clear();
        visitor.visit(this);
    }

    /**
     * Creates a new node list.
     *
     * @return the created list.
     */
    @Override
    public final ViewNodeHolder createHolder() {
        // Returns a new, empty ModelNodeList that is not yet part of this collection. The caller
        // adds it with addModelList or addItem.
        return new ModelNodeList();
    }

    /**
     * Creates an iterator over the collection.
     *
     * @return the iterator.
     */
    @Override
    public final ChunkIterator<ViewNodeHolder> iterator() {
        // The iterator runs over the backing ItemList.
        return this.modelLists.iterator();
    }

    public final void addModelList(ViewNodeHolder item) {
        this.modelLists.addItem(item);
    }

    @Override
    public final void clear() {
        this.modelLists.clear();
    }

    public final boolean containsModelList(ViewNodeHolder item) {
        return this.modelLists.containsItem(item);
    }

    public final void copyToModelLists(ViewNodeHolder[] array, int arrayIndex) {
        this.modelLists.copyToTArray(array, arrayIndex);
    }

    /**
     * Removes an item from the collection.
     *
     * @param item the item to remove.
     * @return the result of the remove operation.
     */
    public final boolean removeModelList(ViewNodeHolder item) {
        return this.modelLists.removeItem(item);
    }

    public final int indexOfModelList(ViewNodeHolder item) {
        // Delegates to ItemList.indexOf with the holder as given.
        return this.modelLists.indexOf(item);
    }

    public final void insertModelList(int index, ViewNodeHolder item) {
        // The index and item go unchanged to ItemList.insertItem.
        this.modelLists.insertItem(index, item);
    }

    @Override
    public final void removeAt(int index) {
        this.modelLists.removeAt(index);
    }

    @Override
    public void set_Item(int index, Object value) {
        // A non-null value of another type fails the cast with ClassCastException, leaving the
        // collection unchanged.
        setModelListAt(index, (ViewNodeHolder) value);

    }

    @Override
    public Object get_Item(int index) {
        return modelListAt(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertModelList(index, (ViewNodeHolder) item);

    }

    @Override
    public int indexOfItem(Object item) {
        // A non-holder argument throws at the cast rather than yielding an index.
        return indexOfModelList((ViewNodeHolder) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return removeModelList((ViewNodeHolder) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // This needs an array whose runtime type is ViewNodeHolder[] or a subtype. An Object[]
        // throws ClassCastException.
        copyToModelLists((ViewNodeHolder[]) array, arrayIndex);

    }

    @Override
    public boolean containsItem(Object item) {
        return containsModelList((ViewNodeHolder) item);
    }

    @Override
    public void addItem(Object item) {
        // The Object path ends in addModelList, which appends to the same backing list.
        addModelList((ViewNodeHolder) item);

    }
}
