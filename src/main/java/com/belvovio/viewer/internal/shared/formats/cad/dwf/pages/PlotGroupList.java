/*
 * PlotGroupList is a SheetHolderWrapper whose content lives in an ItemList of SheetHolder, and
 * createGroup supplies new PlotNodeList holders. The typed methods forward to the ItemList, while
 * the Object-based overrides cast to SheetHolder and reuse them, so both paths reach the same
 * list. accept empties the list before handing this object to the visitor, so the content after
 * accept comes only from that visit.
 */
package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.document.layout.ElementVisitorExt;
import com.belvovio.viewer.internal.document.layout.SheetHolder;
import com.belvovio.viewer.internal.document.layout.SheetHolderWrapper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Collection of sheet node lists.
 */
class PlotGroupList implements SheetHolderWrapper {

    /**
     * The actual collection.
     */
    private final ItemList<SheetHolder> groups;

    /**
     * The groups list starts empty.
     */
    PlotGroupList() {
        this.groups = new ItemList<SheetHolder>();
    }

    @Override
    public final int size() {
        // The size comes from the backing ItemList.
        return this.groups.size();
    }

    public final SheetHolder groupAt(int index) {
        // The index is passed on unchecked to ItemList.get_Item.
        return this.groups.get_Item(index);
    }

    public final void setGroupAt(int index, SheetHolder value) {
        this.groups.set_Item(index, value);
    }

    /**
     * Clears the collection and lets the visitor fill it.
     *
     * @param visitor visitor.
     */
    @Override
    public final void accept(ElementVisitorExt visitor) {
        // Earlier groups are dropped before the visit, so repeated accepts rebuild the list from
        // scratch.
        this.groups.clear();
        visitor.visit(this);
    }


    /**
     * Creates a new node list.
     *
     * @return the created list.
     */
    @Override
    public final SheetHolder createGroup() {
        // Returns a new, empty PlotNodeList that is not yet added. addGroup, insertGroup or
        // addItem puts it into this list.
        return new PlotNodeList();
    }

    /**
     * Creates an iterator over the collection.
     *
     * @return the iterator.
     */
    @Override
    public final ChunkIterator<SheetHolder> iterator() {
        // The iterator walks the backing ItemList.
        return this.groups.iterator();
    }

    public final void addGroup(SheetHolder item) {
        this.groups.addItem(item);
    }

    @Override
    public final void clear() {
        this.groups.clear();
    }

    public final boolean containsGroup(SheetHolder item) {
        // Membership is decided by ItemList.containsItem.
        return this.groups.containsItem(item);
    }

    public final void copyToGroups(SheetHolder[] array, int arrayIndex) {
        this.groups.copyToTArray(array, arrayIndex);
    }

    /**
     * Removes an item from the collection.
     *
     * @param item the item to remove.
     * @return the result of the remove operation.
     */
    public final boolean removeGroup(SheetHolder item) {
        return this.groups.removeItem(item);
    }

    public final int indexOfGroup(SheetHolder item) {
        // The position comes from ItemList.indexOf.
        return this.groups.indexOf(item);
    }

    public final void insertGroup(int index, SheetHolder item) {
        this.groups.insertItem(index, item);
    }

    @Override
    public final void removeAt(int index) {
        this.groups.removeAt(index);
    }

    @Override
    public void set_Item(int index, Object value) {
        // The cast lets null through. Any other non-SheetHolder throws ClassCastException, and the
        // list is left as it was.
        setGroupAt(index, (SheetHolder) value);

    }

    @Override
    public Object get_Item(int index) {
        return groupAt(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertGroup(index, (SheetHolder) item);

    }

    @Override
    public int indexOfItem(Object item) {
        // A wrong-typed argument throws at the cast instead of reporting an index.
        return indexOfGroup((SheetHolder) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return removeGroup((SheetHolder) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array must be SheetHolder[] or a subtype at runtime. An Object[] fails the cast.
        copyToGroups((SheetHolder[]) array, arrayIndex);

    }

    @Override
    public boolean containsItem(Object item) {
        return containsGroup((SheetHolder) item);
    }

    @Override
    public void addItem(Object item) {
        // This delegates to addGroup, which appends to the same backing list as the typed path.
        addGroup((SheetHolder) item);

    }

}
