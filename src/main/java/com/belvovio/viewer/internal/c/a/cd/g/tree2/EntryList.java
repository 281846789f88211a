package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.document.layout.DocumentNode;
import com.belvovio.viewer.internal.document.layout.DocumentVisitor;
import com.belvovio.viewer.internal.document.layout.DocumentWriter;
import com.belvovio.viewer.internal.core.lib.drawing.model.layout.NameList;
import com.belvovio.viewer.internal.core.lib.drawing.model.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * NameList implementation node for reader/writer usage.
 */
public class EntryList implements NameList {

    /**
     * Children are written in list order, and createChild makes each one a RecordEntry.
     */
    private final ItemList<DocumentNode> items = new ItemList<>();

    /**
     * Initialize new instance of EntryList class.
     */
    EntryList() {
    }

    /**
     * Gets a value indicating whether the node contains no items.
     *
     * @return {@code true} if the node contains no items; otherwise, {@code false} or items count greater than {@code 0}.
     */
    @Override
    public final boolean isEmpty() {
        return size() <= 0;
    }

    /**
     * Gets the distinct aliases of the node children.
     *
     * @return Returns the distinct aliases of the node children.
     */
    @Override
    public final String[] getNames() {
        // An empty list gives a new zero-length array, never null.
        if (size() <= 0) {
            return new String[0];
        }

        // The ItemList serves as an ordered set: each alias is kept once, in the order it first
        // appears. For example, aliases a, b, a give [a, b]. Each containsItem call scans the
        // list, so the cost grows with entries times distinct aliases.
        final ItemList<String> map = new ItemList<>();

        final Iterator<DocumentNode> iterator$ = items.iterator();
        try {
            while (iterator$.hasNext()) {
                final DocumentNode item = iterator$.next();

                // Deduplication uses the alias only. Entries with different keys but the same
                // alias produce one name.
                if (!map.containsItem(item.getAlias()))
                    map.addItem(item.getAlias());
            }
        } finally {
            if (TypeHelper.isInstance(iterator$, Disposable.class)) {
                ((Disposable) iterator$).dispose();
            }
        }

        return map.toArray(new String[0]);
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
    public final DocumentNode getItem(int index) {
        return items.get_Item(index);
    }

    public final void setItem(int index, DocumentNode value) {
        items.set_Item(index, value);
    }

    /**
     * Extends the reading process of NameList sub-class.
     *
     * @param visitor DocumentVisitor instance.
     */
    @Override
    public final void acceptReader(DocumentVisitor visitor) {
        // Entries are cleared before reading, so reading again replaces them instead of appending.
        items.clear();
        visitor.read(this);
    }

    /**
     * Returns new child node.
     *
     * @return Returns new child node.
     */
    @Override
    public final DocumentNode createChild() {
        return new RecordEntry();
    }

    /**
     * Extends the writing process of NameList sub-class.
     *
     * @param visitor DocumentWriter instance.
     */
    @Override
    public final void acceptWriter(DocumentWriter visitor) {
        // The list header is written first, then every entry. Unlike SectionNode, empty or
        // incomplete entries are not filtered out.
        visitor.writeItem(this);

        final Iterator<DocumentNode> iterator$ = items.iterator();
        try {
            while (iterator$.hasNext()) {
                iterator$.next().acceptWriter(visitor);
            }
        } finally {
            // Disposing in finally releases the iterator even when an entry write throws.
            if (TypeHelper.isInstance(iterator$, Disposable.class)) {
                ((Disposable) iterator$).dispose();
            }
        }
    }

    /**
     * Returns an iterator of DocumentNode instances.
     *
     * @return Returns an iterator of DocumentNode instances.
     */
    @Override
    public final ChunkIterator<DocumentNode> iterator() {
        return items.iterator();
    }

    /**
     * Adds the item to the list.
     *
     * @param item The item to add.
     */
    public final void addChild(DocumentNode item) {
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
    public final boolean containsChild(DocumentNode item) {
        return items.containsItem(item);
    }

    /**
     * Copies the items of the list to the specified array.
     *
     * @param items An one-dimensional array that is the destination of the items copied from list.
     * @param item  The zero-based index in items at which copying begins.
     */
    public final void copyTo(DocumentNode[] items, int item) {
        // The qualifier is needed because the parameter named items hides the field.
        this.items.copyToTArray(items, item);
    }

    /**
     * Removes the first occurrence of a specific value from the list.
     *
     * @param item The object to remove from the list.
     * @return {@code true} if the specified value removed; otherwise, {@code false}.
     */
    public final boolean removeChild(DocumentNode item) {
        return items.removeItem(item);
    }

    /**
     * Gets the index of specific item in the collection.
     *
     * @param item The object to determine the index in the list.
     * @return Returns the index of the specific item in the list.
     */
    public final int indexOfChild(DocumentNode item) {
        return items.indexOf(item);
    }

    /**
     * Inserts the item at the specific position in the collection.
     *
     * @param index The zero-based index where the item should be inserted.
     * @param item  The item to insert in the list.
     */
    public final void insertChild(int index, DocumentNode item) {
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
     * The untyped members cast to DocumentNode, so a value of another type throws
     * ClassCastException. A null value passes the cast unchanged.
     */
    @Override
    public void set_Item(int index, Object value) {
        setItem(index, (DocumentNode) value);
    }

    @Override
    public Object get_Item(int index) {
        return getItem(index);
    }

    @Override
    public void insertItem(int index, Object value) {
        insertChild(index, (DocumentNode) value);
    }

    @Override
    public int indexOfItem(Object value) {
        return indexOfChild((DocumentNode) value);
    }

    @Override
    public boolean removeItem(Object value) {
        return removeChild((DocumentNode) value);
    }

    @Override
    public void copyToTArray(Object[] array, int index) {
        copyTo((DocumentNode[]) array, index);
    }

    @Override
    public boolean containsItem(Object value) {
        return containsChild((DocumentNode) value);
    }

    @Override
    public void addItem(Object value) {
        addChild((DocumentNode) value);
    }
}
