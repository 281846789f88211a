package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.document.layout.DocumentVisitor;
import com.belvovio.viewer.internal.document.layout.DocumentWriter;
import com.belvovio.viewer.internal.document.layout.PageDelegate;
import com.belvovio.viewer.internal.document.layout.PageNode;
import com.belvovio.viewer.internal.core.lib.drawing.model.property.DocumentProperty;
import com.belvovio.viewer.internal.core.lib.drawing.model.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Package-private PageNode implementation node for reader/writer usage.
 */
class SectionNode implements PageNode {

    /**
     * Children are written in list order, and createChild makes each one an ItemNode.
     */
    private final ItemList<PageDelegate> items = new ItemList<>();

    private String name;

    /**
     * Gets a value indicating whether the node has no name or contains no items.
     *
     * @return {@code true} if the node has no name or contains no items; otherwise, {@code false}.
     */
    @Override
    public final boolean isEmpty() {
        // A section counts as empty if it lacks a name or has no children. GroupNode.acceptWriter
        // skips empty sections, so a named section with no items is never written.
        return Strings.isNullOrEmpty(getName()) || size() <= 0;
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

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setName(String value) {
        name = value;
    }

    /**
     * Gets or sets element at the specified index.
     *
     * @param index The index of the element in the collection.
     * @return Returns the element at the specified index.
     */
    public final PageDelegate getItem(int index) {
        return items.get_Item(index);
    }

    public final void setItem(int index, PageDelegate value) {
        items.set_Item(index, value);
    }

    /**
     * Extends the reading process of PageNode sub-class.
     *
     * @param visitor DocumentVisitor instance.
     */
    @Override
    public final void acceptReader(DocumentVisitor visitor) {
        // Children are cleared before anything is read, so reading again replaces them instead of
        // appending. If reading stops early, the node is left with no children.
        items.clear();
        // The children are read only when the property read reports success. On failure the name
        // and properties may be partly set while the list stays empty.
        if (!visitor.read(TypeHelper.<DocumentProperty>cast(this, DocumentProperty.class))) {
            return;
        }
        visitor.read(this);
    }

    /**
     * Returns new child node.
     *
     * @return Returns new child node.
     */
    @Override
    public final PageDelegate createChild() {
        return new ItemNode();
    }

    /**
     * Extends the writing process of PageNode sub-class.
     *
     * @param visitor DocumentWriter instance.
     */
    @Override
    public final void acceptWriter(DocumentWriter visitor) {
        // The write order is the node itself, then its properties, then each child that is not
        // empty.
        visitor.writeItem(this);
        visitor.writeItem(TypeHelper.<DocumentProperty>cast(this, DocumentProperty.class));

        final Iterator<PageDelegate> iterator$ = items.iterator();
        try {
            while (iterator$.hasNext()) {
                final PageDelegate item = iterator$.next();
                // An ItemNode with a null or empty name is skipped, so the written section can
                // hold fewer children than size() reports.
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
     * Returns an iterator of PageDelegate instances.
     *
     * @return Returns an iterator of PageDelegate instances.
     */
    @Override
    public final ChunkIterator<PageDelegate> iterator() {
        return items.iterator();
    }

    /**
     * Adds the item to the list.
     *
     * @param item The item to add.
     */
    public final void addChild(PageDelegate item) {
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
    public final boolean containsChild(PageDelegate item) {
        return items.containsItem(item);
    }

    /**
     * Copies the items of the list to the specified array.
     *
     * @param items An one-dimensional array that is the destination of the items copied from list.
     * @param item  The zero-based index in items at which copying begins.
     */
    public final void copyTo(PageDelegate[] items, int item) {
        // The qualifier is needed because the parameter named items hides the field.
        this.items.copyToTArray(items, item);
    }

    /**
     * Removes the first occurrence of a specific value from the list.
     *
     * @param item The object to remove from the list.
     * @return {@code true} if the specified value removed; otherwise, {@code false}.
     */
    public final boolean removeChild(PageDelegate item) {
        return items.removeItem(item);
    }

    /**
     * Gets the index of specific item in the collection.
     *
     * @param item The object to determine the index in the list.
     * @return Returns the index of the specific item in the list.
     */
    public final int indexOfChild(PageDelegate item) {
        return items.indexOf(item);
    }

    /**
     * Inserts the item at the specific position in the collection.
     *
     * @param index The zero-based index where the item should be inserted.
     * @param item  The item to insert in the list.
     */
    public final void insertChild(int index, PageDelegate item) {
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
     * The untyped members cast to PageDelegate, so a value of another type throws
     * ClassCastException. A null value passes the cast and reaches the typed method.
     */
    @Override
    public void set_Item(int index, Object value) {
        setItem(index, (PageDelegate) value);
    }

    @Override
    public Object get_Item(int index) {
        return getItem(index);
    }

    @Override
    public void insertItem(int index, Object value) {
        insertChild(index, (PageDelegate) value);
    }

    @Override
    public int indexOfItem(Object value) {
        return indexOfChild((PageDelegate) value);
    }

    @Override
    public boolean removeItem(Object value) {
        return removeChild((PageDelegate) value);
    }

    @Override
    public void copyToTArray(Object[] array, int index) {
        copyTo((PageDelegate[]) array, index);
    }

    @Override
    public boolean containsItem(Object value) {
        return containsChild((PageDelegate) value);
    }

    @Override
    public void addItem(Object value) {
        addChild((PageDelegate) value);
    }
}
