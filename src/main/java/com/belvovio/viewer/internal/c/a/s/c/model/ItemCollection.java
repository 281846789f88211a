/*
 * Wraps an ItemList of DeepCopyable entries behind the IList2 interface. The typed methods forward
 * straight to the list. The untyped IList2 overrides cast their Object argument to DeepCopyable
 * and call the typed ones, so passing any other type throws ClassCastException. Equality walks
 * both collections index by index, and hashing defers to the list.
 */
package com.belvovio.viewer.internal.c.a.s.c.model;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

import java.util.Iterator;

public class ItemCollection implements IList2 {
    /**
     * Assigned only in the constructor, so every operation below works on the same list.
     */
    private ItemList<DeepCopyable> items;

    public ItemCollection() {
        this.items = new ItemList<>();
    }

    public final int indexOfEntry(DeepCopyable entry) {
        return this.items.indexOf(entry);
    }

    public final void insertEntry(int index, DeepCopyable entry) {
        this.items.insertItem(index, entry);
    }

    @Override
    public final void removeAt(int index) {
        this.items.removeAt(index);
    }

    public final DeepCopyable getEntry(int index) {
        return this.items.get_Item(index);
    }

    public final void setEntry(int index, DeepCopyable entry) {
        this.items.set_Item(index, entry);
    }

    public final void addEntry(DeepCopyable entry) {
        this.items.addItem(entry);
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    public final boolean containsEntry(DeepCopyable entry) {
        return this.items.containsItem(entry);
    }

    public final void copyEntriesTo(DeepCopyable[] target, int index) {
        this.items.copyToTArray(target, index);
    }

    public final boolean removeEntry(DeepCopyable entry) {
        return this.items.removeItem(entry);
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final EntryCollection<DeepCopyable> enumerate() {
        return this.items.iterate();
    }

    /**
     * Order matters: [a, b] and [b, a] differ because entries are compared at equal indexes. Sizes
     * are checked first, so collections of different length fail before any entry is touched. A
     * null entry in this collection throws NullPointerException at the equals call.
     */
    protected final boolean equalsEntries(ItemCollection other) {
        if (other == null) {
            return false;
        } else if (this.size() != other.size()) {
            return false;
        } else {
            for(int index = 0; index < this.size(); ++index) {
                if (!this.getEntry(index).equals(other.getEntry(index))) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            // Requiring the same runtime type means a subclass instance never equals a plain
            // ItemCollection, and the cast below cannot fail.
            return ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this) ? false : this.equalsEntries((ItemCollection)obj);
        }
    }

    @Override
    public int hashCode() {
        return this.items != null ? this.items.hashCode() : 0;
    }

    @Override
    public void set_Item(int index, Object value) {
        this.setEntry(index, (DeepCopyable)value);
    }

    @Override
    public Object get_Item(int index) {
        return this.getEntry(index);
    }

    @Override
    public void insertItem(int index, Object value) {
        this.insertEntry(index, (DeepCopyable)value);
    }

    @Override
    public int indexOfItem(Object value) {
        return this.indexOfEntry((DeepCopyable)value);
    }

    @Override
    public boolean removeItem(Object value) {
        return this.removeEntry((DeepCopyable)value);
    }

    @Override
    public void copyToTArray(Object[] target, int index) {
        // The array itself is cast, so the caller must pass a DeepCopyable[] or a subtype array; a
        // plain Object[] throws ClassCastException even when empty.
        this.copyEntriesTo((DeepCopyable[])target, index);
    }

    @Override
    public boolean containsItem(Object value) {
        return this.containsEntry((DeepCopyable)value);
    }

    @Override
    public void addItem(Object value) {
        this.addEntry((DeepCopyable)value);
    }

    @Override
    public Enumerator enumerator() {
        return this.enumerate();
    }

    @Override
    public Iterator iterator() {
        // Both iteration entry points return what enumerate gives, the list's own iterate result.
        return this.enumerate();
    }
}
