package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.document.layout.DocumentVisitor;
import com.belvovio.viewer.internal.document.layout.DocumentWriter;
import com.belvovio.viewer.internal.document.layout.PageNode;
import com.belvovio.viewer.internal.document.layout.PageNodeHolder;
import com.belvovio.viewer.internal.core.lib.drawing.model.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Package-private PageNodeHolder implementation node for reader/writer usage.
 */
class GroupNode implements PageNodeHolder {

    /**
     * Children are written in list order, and createChild makes each one a SectionNode.
     */
    private final ItemList<PageNode> items = new ItemList<>();

    /**
     * Gets a value indicating whether the node contains no items.
     *
     * @return {@code true} if the node contains no items; otherwise, {@code false} or items count greater than {@code 0}.
     */
    @Override
    public final boolean isEmpty() {
        // Only the number of children counts here, not their content. A group that holds only
        // empty sections is still non-empty, so Manifest2 calls acceptWriter on it, and
        // acceptWriter then writes nothing.
        return size() <= 0;
    }

    /**
     * Gets the size of the items collection.
     *
     * @return Returns the size of the items collection.
     */
    @Override
    public final int size() {
        return items.size();
    }

    /**
     * Gets or sets element at the specified index.
     *
     * @param index The index of the element in the collection.
     * @return Returns the element at the specified index.
     */
    public final PageNode getItem(int index) {
        return items.get_Item(index);
    }

    public final void setItem(int index, PageNode value) {
        items.set_Item(index, value);
    }

    /**
     * Extends the reading process of PageNodeHolder sub-class.
     *
     * @param visitor DocumentVisitor instance.
     */
    @Override
    public final void acceptReader(DocumentVisitor visitor) {
        // Children are cleared before reading, so reading again replaces them instead of
        // appending.
        items.clear();
        // Unlike SectionNode, there is no property read first, so nothing can stop reading before
        // the children.
        visitor.read(this);
    }

    /**
     * Returns new child node.
     *
     * @return Returns new child node.
     */
    @Override
    public final PageNode createChild() {
        return new SectionNode();
    }

    /**
     * Extends the writing process of PageNodeHolder sub-class.
     *
     * @param visitor DocumentWriter instance.
     */
    @Override
    public final void acceptWriter(DocumentWriter visitor) {
        // The group writes no header or properties of its own, only its non-empty children.
        final Iterator<PageNode> iterator$ = items.iterator();
        try {
            while (iterator$.hasNext()) {
                final PageNode item = iterator$.next();
                // A section with no name or no items is skipped.
                if (item.isEmpty()) {
                    continue;
                }
                item.acceptWriter(visitor);
            }
        } finally {
            // Disposing in finally releases the iterator even when a child write throws.
            if (TypeHelper.isInstance(iterator$, Disposable.class)) {
                ((Disposable) iterator$).dispose();
            }
        }
    }

    /**
     * Returns an iterator of PageNode instances.
     *
     * @return Returns an iterator of PageNode instances.
     */
    @Override
    public final ChunkIterator<PageNode> iterator() {
        return items.iterator();
    }

    /**
     * Adds the item to the list.
     *
     * @param item The item to add.
     */
    public final void addChild(PageNode item) {
        items.addItem(item);
    }

    /**
     * Clears the list of items.
     */
    @Override
    public final void clear() {
        items.clear();
    }

    /**
     * Determines whether this list contains a specific value.
     *
     * @param item The object to locate in the list.
     * @return {@code true} if the list contains specific value; otherwise, {@code false}.
     */
    public final boolean containsChild(PageNode item) {
        return items.containsItem(item);
    }

    /**
     * Copies the items of the list to the specified array.
     *
     * @param items An one-dimensional array that is the destination of the items copied from list.
     * @param item  The zero-based index in items at which copying begins.
     */
    public final void copyTo(PageNode[] items, int item) {
        this.items.copyToTArray(items, item);
    }

    /**
     * Removes the first occurrence of a specific value from the list.
     *
     * @param item The object to remove from the list.
     * @return {@code true} if the specified value removed; otherwise, {@code false}.
     */
    public final boolean removeChild(PageNode item) {
        return items.removeItem(item);
    }

    /**
     * Gets the index of specific item in the collection.
     *
     * @param item The object to determine the index in the list.
     * @return Returns the index of the specific item in the list.
     */
    public final int indexOfChild(PageNode item) {
        return items.indexOf(item);
    }

    /**
     * Inserts the item at the specific position in the collection.
     *
     * @param index The zero-based index where the item should be inserted.
     * @param item  The item to insert in the list.
     */
    public final void insertChild(int index, PageNode item) {
        items.insertItem(index, item);
    }

    /**
     * Removes the item at the specified index.
     *
     * @param index The zero-based index of the item to remove.
     */
    @Override
    public final void removeAt(int index) {
        items.removeAt(index);
    }

    /**
     * The untyped members cast to PageNode, so a value of another type throws ClassCastException.
     * A null value passes the cast unchanged.
     */
    @Override
    public void set_Item(int index, Object value) {
        setItem(index, (PageNode) value);
    }

    @Override
    public Object get_Item(int index) {
        return getItem(index);
    }

    @Override
    public void insertItem(int index, Object value) {
        insertChild(index, (PageNode) value);
    }

    @Override
    public int indexOfItem(Object value) {
        return indexOfChild((PageNode) value);
    }

    @Override
    public boolean removeItem(Object value) {
        return removeChild((PageNode) value);
    }

    @Override
    public void copyToTArray(Object[] array, int index) {
        copyTo((PageNode[]) array, index);
    }

    @Override
    public boolean containsItem(Object value) {
        return containsChild((PageNode) value);
    }

    @Override
    public void addItem(Object value) {
        addChild((PageNode) value);
    }
}
