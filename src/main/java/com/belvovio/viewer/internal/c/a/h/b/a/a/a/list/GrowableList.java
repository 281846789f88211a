/*
 * Keeps an ordered list in an Object array whose first count slots hold elements, growing it by
 * doubling, and serves it through both .NET-style methods (addItem, get_Item, insertItem,
 * removeAt) and java.util.List methods that route to them. Each of addItem, insertItem, removeAt,
 * set_Item, sort and clear bumps version, and ListEnumerator captures that counter when created
 * and refuses to go on once it differs. iterator() hands out that enumerator, whose hasNext
 * advances and whose next only reads, while listIterator() hands out a Cursor-based iterator that
 * never reads version. Removal and clear null the slots past count.
 */
package com.belvovio.viewer.internal.c.a.h.b.a.a.a.list;

import com.belvovio.viewer.internal.conversion.values.types.core.model.InvalidOperationException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.NotSupportedException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ObjectUtils;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayUtils;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayBase;
import com.belvovio.viewer.internal.core.shared.port.dotnet.lang.system.collections.IEnumerator;
import com.belvovio.viewer.internal.core.shared.port.dotnet.lang.util.EnumeratorBase;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class GrowableList<T> implements IGrowableList<T>, List<T> {

    /**
     * Backing store: only indexes below count hold elements, and its length is the capacity.
     */
    private Object[] items;
    /**
     * Number of elements, from 0 to items.length.
     */
    private int count;

    /**
     * Modification counter that ListEnumerator compares against its snapshot to detect changes
     * made during enumeration.
     */
    private int version;

    public GrowableList() {
        // Starts on the shared zero-length array, so the first addItem grows capacity to max(0 *
        // 2, 4) = 4.
        items = EMPTY;
    }

    /**
     * Adopts the given array as the backing store; getRange passes a fresh array sized exactly to
     * count.
     */
    private GrowableList(T[] items, int count) {
        this.items = items;
        this.count = count;
    }

    /**
     * Shared by every list built with the public constructor until its first growth; having no
     * slots, it is never written to.
     */
    static Object[] EMPTY = new Object[0];

    protected int getVersion() {
        return version;
    }

    /**
     * Appends after the last element; the array grows only when every slot is in use.
     */
    public void addItem(T item) {
        if (count == items.length) {
            ensureCapacity(1);
        }
        items[count++] = item;
        version++;
    }

    /**
     * Grows to double the current capacity, at least 4 and at least count + minIncrease: capacity
     * 4 holding 4 with minIncrease 1 becomes max(8, 5) = 8, and capacity 0 becomes 4.
     */
    private void ensureCapacity(int minIncrease) {
        int required = count + minIncrease;
        if (required > items.length) {
            int newCapacity = Math.max(getCapacity() * 2, 4);
            newCapacity = Math.max(newCapacity, required);
            setCapacity(newCapacity);
        }
    }

    /**
     * Validates that the slice from index to index + count - 1 lies within the elements: with 5
     * elements, index 3 and count 2 pass, while index 3 and count 3 fail with ArgumentException2.
     */
    private void checkRange(int index, int count) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("Parameter name: count");
        }

        // Compared as unsigned values so the sum cannot overflow.
        if ((index & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) > (this.count & 0xFFFFFFFFL))
            throw new ArgumentException2("index and count exceed length of list");
    }

    @Override
    public void clear() {
        // Nulls the whole backing array, not only the used part, but keeps the capacity.
        ArrayUtils.clear(items, 0, items.length);
        count = 0;
        version++;
    }

    public ListEnumerator<T> getEnumerator() {
        return new ListEnumerator<>(this);
    }

    /**
     * Returns a new list holding a shallow copy of the slice, not a view; its capacity equals
     * count and its version starts at 0.
     */
    public GrowableList<T> getRange(int index, int count) {
        checkRange(index, count);
        Object[] array = new Object[count];
        ArrayBase.copy(ArrayBase.wrapSingle(items), index, ArrayBase.wrapSingle(array), 0, count);
        return new GrowableList<T>((T[])array, count);
    }

    /**
     * Searching only the first count slots keeps the null padding beyond them from matching a null
     * item.
     */
    public int indexOfItem(T item) {
        return ArrayBase.indexOf(items, item, 0, count);
    }

    // Moves the tail by count positions; a negative count closes a gap and clears the freed slots.
    private void shiftElements(int index, int count) {
        // For a negative count the copy source starts after the gap: removing index 2 of 5 makes
        // index 3, copies slots 3..4 down to 2..3, leaves count 4 and nulls slot 4.
        if (count < 0) {
            index -= count;
        }

        // For a positive count the caller must already have room, since the copy writes up to slot
        // this.count + count - 1; with index equal to this.count nothing moves.
        if (index < this.count) {
            ArrayBase.copy(ArrayBase.wrapSingle(items), index, ArrayBase.wrapSingle(items), index + count, this.count - index);
        }

        this.count += count;
        if (count < 0) {
            ArrayUtils.clear(items, this.count, -count);
        }
    }

    /**
     * Accepts 0 through count inclusive because count is the insertion point for appending;
     * callers needing an existing element reject count themselves.
     */
    private void checkIndex(int index) {
        if (index < 0 || (index & 0xFFFFFFFFL) > (count & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        }
    }

    public void insertItem(int index, T item) {
        checkIndex(index);
        // Capacity is ensured before the shift so the moved tail has a free slot to land in.
        if (count == items.length) {
            ensureCapacity(1);
        }

        shiftElements(index, 1);
        items[index] = item;
        version++;
    }

    @Override
    public int lastIndexOf(Object item) {
        // Answered early because an empty list would pass start index -1 to
        // ArrayUtils.lastIndexOf.
        if (count == 0)
            return -1;

        return ArrayUtils.lastIndexOf(items, item, count - 1, count);
    }

    /**
     * Removes only the first occurrence found by indexOfItem and reports whether there was one.
     */
    public boolean removeItem(T item) {
        int index = indexOfItem(item);
        if (index != -1)
            removeAt(index);
        return index != -1;
    }

    public void removeAt(int index) {
        // Valid indexes run from 0 to count - 1.
        if (index < 0 || (index & 0xFFFFFFFFL) >= (count & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        }
        shiftElements(index, -1);
        ArrayUtils.clear(items, count, 1);
        version++;
    }

    @Override
    public void sort(Comparator<? super T> comparer) {
        // Only the used prefix is sorted, so null padding never reaches the comparator;
        // Arrays.sort uses natural ordering when the comparator is null.
        Arrays.sort((T[]) items, 0, count, comparer);
        version++;
    }

    @Override
    public <T> T[] toArray(T[] ts) {
        // Follows the Collection contract: a too-small array is replaced by a new one of the same
        // runtime type, and a larger one gets null written just after the last element.
        if (ts.length < count)
            return (T[]) Arrays.copyOf(items, count, ts.getClass());
        System.arraycopy(items, 0, ts, 0, count);
        if (ts.length > count)
            ts[count] = null;
        return ts;
    }

    public int getCapacity() {
        return items.length;
    }

    /**
     * Reallocates to exactly value slots; Arrays.copyOf pads with null when growing and drops
     * unused tail slots when shrinking, and the check against count keeps a shrink from cutting
     * off elements.
     */
    public void setCapacity(int value) {
        if ((value & 0xFFFFFFFFL) < (count & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException2();
        }
        items = Arrays.copyOf(items, value);
    }

    @Override
    public int size() {
        return count;
    }

    public T get_Item(int index) {
        // The unsigned comparison also rejects negatives: index -1 reads as 4294967295, which is
        // never below count.
        if ((index & 0xFFFFFFFFL) >= (count & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        }
        return (T) items[index];
    }

    public void set_Item(int index, T value) {
        checkIndex(index);
        // checkIndex lets count through for insertion, but replacing needs an existing element, so
        // count is rejected here; set_Item never grows the list.
        if (index == count) {
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        }
        items[index] = value;
        version++;
    }

    @Override
    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public boolean contains(Object obj) {
        // null is matched by identity and anything else with its equals, scanning only the stored
        // elements.
        if (obj == null) {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return true;
            return false;
        } else {
            for (int i = 0; i < count; i++)
                if (obj.equals(items[i]))
                    return true;
            return false;
        }
    }

    public boolean containsItem(T obj) {
        if (obj == null) {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return true;
            return false;
        } else {
            for (int i = 0; i < count; i++)
                if (obj.equals(items[i]))
                    return true;
            return false;
        }
    }

    @Override
    public Object[] toArray() {
        Object[] array = new Object[count];
        System.arraycopy(items, 0, array, 0, count);
        return array;
    }

    @Override
    public boolean add(T item) {
        // addItem either increments count or throws, so this returns true whenever it returns.
        int before = count;
        addItem(item);
        return before != count;
    }

    @Override
    public boolean remove(Object obj) {
        // The cast to T is unchecked and performs no runtime test; the result reports whether
        // removeItem took out an element.
        int before = count;
        removeItem((T)obj);
        return before != count;
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        for (Object item : collection)
            if (contains(item) == false)
                return false;
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // Each element goes through insertItem at the end, so each one bumps version and may grow
        // the array on its own.
        int i = size();
        int before = size();
        for (T item : collection)
            insertItem(i++, item);
        return before != size();
    }

    @Override
    public boolean addAll(int i, Collection<? extends T> collection) {
        int index = i;
        int before = size();
        // Advancing index keeps the collection's order: inserting a, b at 1 into [x, y] gives [x,
        // a, b, y].
        for (T item : collection)
            insertItem(index++, item);
        return before != size();
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        int before = size();
        // The inner loop repeats until remove finds nothing, so every occurrence of each item
        // goes, not just the first.
        for (Object item : collection)
            while (remove(item))
                ;
        return before != size();
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        int before = size();
        // Iterating a snapshot from toArray keeps removals from shifting the elements still to
        // visit; each visited element missing from the collection removes one matching occurrence,
        // so duplicates all go.
        for (Object item : toArray()) {
            if (collection.contains(item) == false)
                remove(item);
        }
        return before != size();
    }

    @Override
    public T get(int i) {
        return get_Item(i);
    }

    @Override
    public T set(int i, T obj) {
        // get_Item validates the index and fetches the old value before set_Item overwrites it.
        Object original = get_Item(i);
        set_Item(i, obj);
        return (T)original;
    }

    @Override
    public void add(int i, T obj) {
        insertItem(i, obj);
    }

    @Override
    public T remove(int i) {
        Object before = get_Item(i);
        removeAt(i);
        return (T) before;
    }

    @Override
    public int indexOf(Object obj) {
        if (obj == null) {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return i;
            return -1;
        } else {
            for (int i = 0; i < count; i++)
                if (obj.equals(items[i]))
                    return i;
            return -1;
        }
    }

    @Override
    public ListIterator listIterator() {
        // The returned cursor never reads version, so changes made elsewhere during its use go
        // unreported unless an index falls outside the list.
        return new ListCursor(0);
    }

    @Override
    public ListIterator listIterator(int i) {
        return new ListCursor(i);
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        // Returns a view backed by this list. toIndex must not be below fromIndex.
        checkRange(fromIndex, toIndex - fromIndex);
        // The anonymous list spans all of this list and AbstractList.subList then narrows it, so
        // reads and writes through the returned view reach this list.
        return new AbstractList<T>() {
            @Override
            public T get(int index) {
                return GrowableList.this.get(index);
            }

            @Override
            public int size() {
                return GrowableList.this.size();
            }

            @Override
            public T set(int index, T element) {
                return GrowableList.this.set(index, element);
            }

            @Override
            public void add(int index, T element) {
                GrowableList.this.add(index, element);
            }

            @Override
            public T remove(int index) {
                return GrowableList.this.remove(index);
            }
        }.subList(fromIndex, toIndex);
    }

    @Override
    public IListEnumerator getInterfaceEnumerator() {
        return getEnumerator();
    }

    @Override
    public IEnumerator getTypedEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        // Java iteration gets the .NET-style enumerator: hasNext moves forward and stores the
        // element, next only returns it, so calling hasNext twice skips an element, and remove
        // throws NotSupportedException2.
        return getEnumerator();
    }

    /**
     * Bidirectional cursor: index is the gap before the next element and lastIndex is the element
     * most recently returned, which set and remove act on.
     */
    private class ListCursor extends Cursor implements ListIterator {

        ListCursor(int index) {
            this.index = index;
        }

        @Override
        public boolean hasPrevious() {
            return index != 0;
        }

        @Override
        public int nextIndex() {
            return index;
        }

        @Override
        public int previousIndex() {
            return index - 1;
        }

        @Override
        public T previous() {
            int i = index - 1;
            if (i < 0)
                throw new NoSuchElementException();
            Object[] elements = GrowableList.this.items;
            if (i >= elements.length)
                throw new ConcurrentModificationException();
            // Both fields point at the element just returned, so a following set or remove acts on
            // it and a following next returns it again.
            index = i;
            lastIndex = i;
            return (T) elements[i];
        }

        @Override
        public void set(Object o) {
            // set needs a preceding next or previous that was not followed by add or remove.
            if (lastIndex < 0)
                throw new IllegalStateException();
            try {
                GrowableList.this.set(lastIndex, (T) o);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public void add(Object o) {
            try {
                int i = index;
                GrowableList.this.add(i, (T) o);
                // The cursor moves past the inserted element and clears lastIndex, so an immediate
                // set or remove throws IllegalStateException.
                index = i + 1;
                lastIndex = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Forward iterator reading the list's array directly; lastIndex is -1 whenever no element may
     * be removed.
     */
    private class Cursor<T> implements Iterator<T> {

        int index;
        int lastIndex = -1;

        @Override
        public boolean hasNext() {
            return index != GrowableList.this.count;
        }

        @Override
        public T next() {
            int i = index;
            // Checked against count so reaching the end gives NoSuchElementException.
            if (i >= GrowableList.this.count)
                throw new NoSuchElementException();
            Object[] elements = GrowableList.this.items;
            if (i >= elements.length)
                throw new ConcurrentModificationException();
            index = i + 1;
            lastIndex = i;
            return (T) elements[i];
        }

        @Override
        public void remove() {
            if (lastIndex < 0)
                throw new IllegalStateException();
            try {
                GrowableList.this.remove(lastIndex);
                // Later elements shift down one after removal, so the cursor steps back: after
                // next returned slot 2, index becomes 2 again rather than 3.
                index = lastIndex;
                lastIndex = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Enumerator over a GrowableList with a version snapshot; the public no-argument form starts
     * on a fresh empty list.
     */
    public static class ListEnumerator<T> extends EnumeratorBase implements IListEnumerator<T> {
        private GrowableList<T> list = new GrowableList<T>();
        /**
         * Next slot to read; size + 1 marks the finished state.
         */
        private int index;
        private int version;
        /**
         * Element stored by the latest hasNext that returned true.
         */
        private T current;

        public ListEnumerator() {
        }

        ListEnumerator(GrowableList<T> list) {
            this();
            this.list = list;
            version = list.getVersion();
        }

        public void dispose() {
        }

        @Override
        public boolean hasNext() {
            // Each call advances: with 2 elements the calls return true (index 1), true (index 2),
            // then false with index set to 3, and they stay false afterwards.
            if (version == list.getVersion()) {
                if (index < 0)
                    return false;
                if (index < list.size()) {
                    current = list.get_Item(index++);
                    return true;
                }
                index = list.size() + 1;
                return false;
            }
            throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute.");
        }

        @Override
        public T next() {
            // Rejects the finished state where index is size + 1; otherwise returns current
            // without moving, so next may be called more than once per hasNext.
            if (index < 0 || index >= list.size() + 1)
                throw new InvalidOperationException2("Enumeration has either not started or has already finished.");
            return current;
        }

        @Override
        public void remove() {
            throw new NotSupportedException2();
        }

        /**
         * Copies position, snapshot and current but shares the list, so both enumerators see the
         * same changes and both fail once it is modified.
         */
        public void copyTo(ListEnumerator<T> another) {
            another.list = list;
            another.index = index;
            another.version = version;
            another.current = current;
        }

        public ListEnumerator<T> copy() {
            ListEnumerator<T> copy = new ListEnumerator<T>();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalsState(ListEnumerator<T> another) {
            return ObjectUtils.equals(another.list, list)
                    && another.index == index
                    && another.version == version
                    && ObjectUtils.equals(another.current, current);
        }

        @Override
        public boolean equals(Object other) {
            assert other != null;
            if (ObjectUtils.referenceEquals(null, other))
                return false;
            if (ObjectUtils.referenceEquals(this, other))
                return true;
            if (other instanceof ListEnumerator == false)
                return false;
            return equalsState((ListEnumerator<T>) other);
        }

        @Override
        public int hashCode() {
            // Folds the four fields equalsState compares with multiplier 31; a null list or
            // current contributes 0.
            int result = 0;
            result = 31 * result + (list != null ? list.hashCode() : 0);
            result = 31 * result + index;
            result = 31 * result + version;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        /**
         * Same copy as clone, under the capitalised name declared by a supertype.
         */
        @Override
        public Object Clone() {
            return copy();
        }
    }
}
