/*
 * A set of distinct items kept as the keys of a Dictionary2. Each stored value is false and is
 * never read. add, contains and clear pass straight to the dictionary. getEnumerator,
 * getUntypedEnumerator and iterator all return the typed enumerator over the dictionary's key
 * collection, so iteration sees exactly the stored keys.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.engine.layout.system.collections.Enumerator;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.core.engine.layout.system.collections.generic.GenericCollection;
import com.belvovio.viewer.internal.core.engine.layout.system.collections.generic.GenericEnumerable;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

final class ObjectSet<T> implements GenericEnumerable<T> {
    private final Dictionary2<T, Boolean> entries;

    public ObjectSet() {
        this.entries = new Dictionary2<>();
    }

    public ObjectSet(int capacity) {
        this.entries = new Dictionary2<>(capacity);
    }

    /**
     * Pre-sizes the dictionary to the collection's size when items is a GenericCollection; any
     * other Iterable starts with a default-sized dictionary. Elements are inserted with addItem,
     * unlike add, which uses set_Item.
     */
    public ObjectSet(Iterable<T> items) {
        GenericCollection itemsCollection = TypeHelper.asType(items, GenericCollection.class);
        this.entries = itemsCollection != null ? new Dictionary2<>(itemsCollection.size()) : new Dictionary2<>();
        Iterator enumerator = items.iterator();
        try {
            while (enumerator.hasNext()) {
                T current = (T) enumerator.next();
                this.entries.addItem(current, false);
            }
            // The iterator is disposed when it is a CloseableIterator, both after a normal pass
            // and, in the catch block, before the failure is rethrown.
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        } catch (Throwable th) {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
            throw th;
        }
    }

    /**
     * Only the key's presence matters to contains; the false stored as its value carries no
     * meaning.
     */
    public final void add(T pair) {
        this.entries.set_Item(pair, false);
    }

    public final void clear() {
        this.entries.clear();
    }

    public final boolean contains(T pair) {
        return this.entries.containsKey(pair);
    }

    @Override
    public final ItemEnumerator<T> getEnumerator() {
        return this.entries.getKeys().getTypedEnumerator();
    }

    @Override
    public Enumerator getUntypedEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
