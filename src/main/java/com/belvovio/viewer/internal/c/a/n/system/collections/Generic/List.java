/*
 * Array-backed growable list offering both its own indexer-style operations (addItem, get_Item,
 * set_Item, insertItem, removeAt) and the java.util.List interface, many of whose methods delegate
 * to the former. Elements live in items[0..size), and the removal paths null the slots they
 * vacate. Growth goes through ensureCapacity, which at least doubles the array. Mutating
 * operations bump version, which Enumerator checks on each hasNext and reset. The java.util
 * iterators instead track a position and a last-returned index.
 */
package com.belvovio.viewer.internal.c.a.n.system.collections.Generic;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Comparison;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.c.a.n.system.collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class List<T> implements IGenericList<T>, java.util.List<T> {

    /**
     * Shared zero-length array used by the no-argument and collection constructors, so an empty
     * list allocates nothing until its first add.
     */
    static Object[] EMPTY = new Object[0];
    private Object[] items;
    private int size;
    /**
     * Counts modifications; Enumerator compares it to detect changes made during enumeration.
     */
    private int version;

    public List() {
        this.items = EMPTY;
    }

    public List(IGenericEnumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        this.items = EMPTY;
        this.appendAll(collection);
    }

    /**
     * Pre-sizes the backing array; size stays 0.
     */
    public List(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: capacity");
        }
        this.items = new Object[capacity];
    }

    /**
     * Adopts data as the backing array without copying; getRange passes it a freshly built array.
     */
    private List(T[] data, int size) {
        this.items = data;
        this.size = size;
    }

    protected int getVersion() {
        return this.version;
    }

    @Override
    public void addItem(T item) {
        // Grows only when the array is full; ensureCapacity(1) then at least doubles it.
        if (this.size == this.items.length) {
            this.ensureCapacity(1);
        }
        this.items[this.size++] = item;
        ++this.version;
    }

    /**
     * New capacity is the largest of twice the current capacity, 4 and the needed size. Example:
     * an empty list grows to 4, then 8, 16 and so on; asking for 10 more on a full 4-slot list
     * gives max(8, 4, 14) = 14.
     */
    private void ensureCapacity(int additional) {
        int n = this.size + additional;
        if (n > this.items.length) {
            int n2 = this.getCapacity() * 2;
            this.setCapacity(Math.max(Math.max(n2, 4), n));
        }
    }

    private void checkRange(int index, int count) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: count");
        }
        // Widened to long so that index + count cannot overflow int before the comparison.
        if ((long) index + (long) count > (long) this.size) {
            throw new ArgumentException("index and count exceed length of list");
        }
    }

    private void appendAll(IGenericEnumerable<T> collection) {
        for (T item : collection) {
            this.addItem(item);
        }
    }

    public void addRange(IGenericEnumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        this.appendAll(collection);
        ++this.version;
    }

    public ReadOnlyCollection<T> asReadOnly() {
        return new ReadOnlyCollection<T>(this);
    }

    /**
     * Searches only the first size elements; a binary search is meaningful only when they are
     * sorted.
     */
    public int binarySearch(T t) {
        return ArrayUtils.binarySearch(items, 0, size, t);
    }

    @Override
    public void clear() {
        // Nulls the whole backing array, not just the used part, and keeps the capacity.
        ArrayUtils.clearObjects(this.items, 0, this.items.length);
        this.size = 0;
        ++this.version;
    }

    public void copyToTArray(T[] array, int arrayIndex) {
        SystemArray.copyRange(SystemArray.wrapVector(this.items), 0, SystemArray.wrapVector(array), arrayIndex, this.size);
    }

    public T find(DelegatePredicate<T> match) {
        List.checkMatch(match);
        // Searches all size elements from index 0; -1 means no match.
        int index = this.indexOfMatch(0, this.size, match);
        return index != -1 ? (T) this.items[index] : null;
    }

    static <T> void checkMatch(DelegatePredicate<T> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("match");
        }
    }

    /**
     * Linear scan of [from, from + count); returns the first index the predicate accepts, or -1.
     */
    private int indexOfMatch(int from, int count, DelegatePredicate<T> predicate) {
        int end = from + count;
        int i = from;
        while (i < end) {
            if (predicate.test((T) this.items[i])) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    @Override
    public Enumerator<T> iterator() {
        return new Enumerator<T>(this);
    }

    /**
     * Copies the range into a new list, so the result does not share storage with this one.
     */
    public List<T> getRange(int index, int count) {
        this.checkRange(index, count);
        // The new list's capacity equals count.
        Object[] array = new Object[count];
        SystemArray.copyRange(SystemArray.wrapVector(this.items), index, SystemArray.wrapVector(array), 0, count);
        return new List<T>((T[]) array, count);
    }

    public int indexOfItem(T value) {
        return SystemArray.indexOfTyped(this.items, value, 0, this.size);
    }

    /**
     * Moves the tail items[from..size) by displacement and adjusts size; for removal (negative
     * displacement) from is first advanced past the removed block. Example: with size 5,
     * shiftItems(1, -1) copies items[2..4] to [1..3], sets size to 4 and nulls items[4], while
     * shiftItems(1, 1) copies items[1..4] to [2..5] and sets size to 6, so the caller must have
     * ensured capacity.
     */
    private void shiftItems(int from, int displacement) {
        if (displacement < 0) {
            from -= displacement;
        }
        // When the block starts at the end there is nothing to move.
        if (from < this.size) {
            SystemArray.copyRange(SystemArray.wrapVector(this.items), from, SystemArray.wrapVector(this.items), from + displacement, this.size - from);
        }
        this.size += displacement;
        if (displacement < 0) {
            ArrayUtils.clearObjects(this.items, this.size, -displacement);
        }
    }

    private void checkInsertIndex(int index) {
        // index == size is allowed because inserting there appends.
        if (index < 0 || (long) index > (long) this.size) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
    }

    @Override
    public void insertItem(int index, T item) {
        this.checkInsertIndex(index);
        if (this.size == this.items.length) {
            this.ensureCapacity(1);
        }
        // Capacity was ensured above, so the shift into items[size] stays in bounds.
        this.shiftItems(index, 1);
        this.items[index] = item;
        ++this.version;
    }

    @Override
    public int lastIndexOf(Object item) {
        if (this.size == 0) {
            return -1;
        }
        // Searches backwards from the last used slot over all size elements.
        return ArrayUtils.lastIndexOf(this.items, item, this.size - 1, this.size);
    }

    /**
     * Removes only the first occurrence and reports whether one was found.
     */
    public boolean removeItem(T item) {
        int n = this.indexOfItem(item);
        if (n != -1) {
            this.removeAt(n);
        }
        return n != -1;
    }

    /**
     * Compacts in place with two indexes: the first loop finds the first match, then survivors are
     * copied down to freeIndex and the vacated tail is nulled. Example: for [a, X, b, X] with X
     * matching, it stops at i = 1, copies b to slot 1, ends with i = 4 and freeIndex = 2, clears
     * slots 2 and 3 and returns 2.
     */
    public int removeAll(DelegatePredicate<T> match) {
        int freeIndex;
        int i;
        List.checkMatch(match);
        for (i = 0; i < this.size && !match.test((T) this.items[i]); ++i) {
        }
        // Nothing matched, so the contents and version stay unchanged.
        if (i == this.size) {
            return 0;
        }
        ++this.version;
        for (freeIndex = i++; i < this.size; ++i) {
            if (match.test((T) this.items[i])) continue;
            this.items[freeIndex++] = this.items[i];
        }
        if (i - freeIndex > 0) {
            ArrayUtils.clearObjects(this.items, freeIndex, i - freeIndex);
        }
        this.size = freeIndex;
        return i - freeIndex;
    }

    @Override
    public void removeAt(int index) {
        if (index < 0 || (long) index >= (long) this.size) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        // Closes the gap by shifting later elements one place left.
        this.shiftItems(index, -1);
        ArrayUtils.clearObjects(this.items, this.size, 1);
        ++this.version;
    }

    public void removeRange(int index, int count) {
        this.checkRange(index, count);
        // A zero count changes nothing and leaves version as it is.
        if (count > 0) {
            this.shiftItems(index, -count);
            ArrayUtils.clearObjects(this.items, this.size, count);
            ++this.version;
        }
    }

    public void sort() {
        // Uses natural ordering, so elements must be Comparable; Arrays.sort throws
        // ClassCastException otherwise.
        Arrays.sort(this.items, 0, this.size);
        ++this.version;
    }

    @Override
    public void sort(Comparator<? super T> comparer) {
        // T is erased to Object, so the cast only reinterprets the Object[] storage for
        // Arrays.sort.
        java.util.Arrays.sort((T[]) this.items, 0, this.size, comparer);
        ++this.version;
    }

    public void sort(Comparison<T> comparison) {
        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }
        // The adapter lets a Comparison be used where Arrays.sort expects a Comparator.
        java.util.Arrays.sort((T[]) this.items, 0, this.size, new ArrayUtils.ComparatorAdapter<T>(comparison));
        ++this.version;
    }

    /**
     * Follows the java.util.Collection contract: a too-small array is replaced by a new one of the
     * same runtime type, and a larger one gets null written just after the last element.
     */
    @Override
    public <T> T[] toArray(T[] en) {
        if (en.length < this.size)
            // Make a new array of en's runtime type, but my contents:
            return (T[]) java.util.Arrays.copyOf(items, size, en.getClass());
        System.arraycopy(items, 0, en, 0, size);
        if (en.length > size)
            en[size] = null;
        return en;
    }

    public int getCapacity() {
        return this.items.length;
    }

    public void setCapacity(int value) {
        // A capacity below the current size would drop elements, so it is rejected.
        if ((value & 0xffffffffL) < (this.size & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException();
        }
        // Arrays.copyOf pads with nulls or truncates to value slots.
        this.items = Arrays.copyOf(this.items, value);
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public T get_Item(int index) {
        // Masking to long reads index as unsigned, so a negative index such as -1 becomes
        // 4294967295 and fails the same bound check as an index past the end.
        if ((index & 0xffffffffL) >= (this.size & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        return (T) this.items[index];
    }

    public void set_Item(int index, T value) {
        // checkInsertIndex accepts index == size, which is valid for insertion but not for
        // replacement, so that case is rejected separately.
        this.checkInsertIndex(index);
        if ((long) index == (long) this.size) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        this.items[index] = value;
        ++this.version;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public boolean contains(Object o) {
        // Null is matched by reference; any other value is matched with its own equals against
        // each stored item.
        if (o == null) {
            for (int i = 0; i < size; i++)
                if (this.items[i] == null)
                    return true;
        } else {
            for (int i = 0; i < size; i++)
                if (o.equals(items[i]))
                    return true;
        }
        return false;
    }

    @Override
    public boolean containsItem(T item) {
        if (item == null) {
            for (int i = 0; i < size; i++)
                if (this.items[i] == null)
                    return true;
        } else {
            for (int i = 0; i < size; i++)
                if (item.equals(items[i]))
                    return true;
        }
        return false;
    }

    @Override
    public Object[] toArray() {
        // Copies only the used part, so the result has exactly size slots.
        Object[] result = new Object[size];
        System.arraycopy(items, 0, result, 0, size);
        return result;
    }

    @Override
    public boolean add(T t) {
        final int oldSize = size;
        this.addItem(t);
        // True whenever addItem returns, since it grows size by one each time.
        return oldSize != size;
    }

    @Override
    public boolean remove(Object o) {
        int oldSize = size;
        // The unchecked cast lets any object reach removeItem; the result reports whether size
        // changed.
        removeItem((T) o);
        return oldSize != size;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object item : c)
            if (!contains(item))
                return false;
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        // Inserting at an index that advances with each element appends c's elements in their
        // iteration order.
        int index = this.size();
        int oldSize = this.size();
        for (T item : c)
            insertItem(index++, item);
        return oldSize != this.size();
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        final int oldSize = this.size();
        // index advances so that c's elements keep their order starting at the given position;
        // each insertItem call validates it.
        for (T item : c)
            insertItem(index++, item);
        return oldSize != this.size();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        final int oldSize = this.size();
        // Removes every occurrence of each element of c.
        for (Object item : c)
            while (remove(item))
                ;
        return oldSize != this.size();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        final int oldSize = this.size();
        // Iterates a snapshot from toArray so that removals do not disturb the loop; each copy of
        // an unwanted value in the snapshot triggers its own remove, so every copy is removed.
        for (Object item : toArray()) {
            if (!c.contains(item))
                remove(item);
        }
        return oldSize != this.size();
    }

    @Override
    public T get(int index) {

        return get_Item(index);
    }

    @Override
    public T set(int index, T element) {
        // Reads the old value first; get_Item also rejects an out-of-range index before anything
        // is written.
        T old = this.get_Item(index);
        this.set_Item(index, element);
        return old;

    }

    @Override
    public void add(int index, T element) {
        insertItem(index, element);
    }

    @Override
    public T remove(int index) {
        // Fetching first both validates index and captures the value that removeAt discards.
        T old = this.get_Item(index);
        this.removeAt(index);
        return old;
    }

    @Override
    public int indexOf(Object o) {
        if (o == null) {
            for (int i = 0; i < size; i++)
                if (this.items[i] == null)
                    return i;
        } else {
            for (int i = 0; i < size; i++)
                if (o.equals(this.items[i]))
                    return i;
        }
        return -1;
    }

    @Override
    public ListIterator listIterator() {
        // The returned iterator starts at the given position and reads items directly, without
        // Enumerator.
        return new ListIndexIterator(0);
    }

    @Override
    public ListIterator listIterator(int i) {
        return new ListIndexIterator(i);
    }

    @Override
    public java.util.List<T> subList(int fromIndex, int toIndex) {
        // Returns a view backed by this list; toIndex is exclusive.
        this.checkRange(fromIndex, toIndex - fromIndex);
        // The anonymous AbstractList forwards every read and write to this list, and
        // AbstractList.subList then limits it to [fromIndex, toIndex). Example: fromIndex 2 and
        // toIndex 5 pass checkRange(2, 3), so 5 must not exceed size.
        return new AbstractList<T>() {
            @Override
            public T get(int index) {
                return List.this.get(index);
            }

            @Override
            public int size() {
                return List.this.size();
            }

            @Override
            public T set(int index, T element) {
                return List.this.set(index, element);
            }

            @Override
            public void add(int index, T element) {
                List.this.add(index, element);
            }

            @Override
            public T remove(int index) {
                return List.this.remove(index);
            }
        }.subList(fromIndex, toIndex);
    }

    /**
     * Adds backward movement, set and add to the forward iterator, sharing its position and
     * lastReturned fields.
     */
    private class ListIndexIterator extends ListItemIterator<T> implements ListIterator<T> {

        ListIndexIterator(int position) {
            this.position = position;
        }

        @Override
        public boolean hasPrevious() {
            // position is the index that next() would return.
            return position != 0;
        }

        @Override
        public int nextIndex() {
            return position;
        }

        @Override
        public int previousIndex() {
            return position - 1;
        }

        @Override
        public T previous() {
            // Moves the cursor back one and records the returned index so that set or remove acts
            // on it.
            int i = position - 1;
            if (i < 0)
                throw new NoSuchElementException();
            T[] vals = (T[]) List.this.items;
            // Throws if the array has shrunk beneath the cursor.
            if (i >= vals.length)
                throw new ConcurrentModificationException();
            position = i;
            return vals[lastReturned = i];
        }

        @Override
        public void set(T t) {
            // set needs a preceding next or previous; add and remove reset lastReturned to -1.
            if (lastReturned < 0)
                throw new IllegalStateException();
            try {
                List.this.set(lastReturned, t);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public void add(T t) {
            try {
                int i = position;
                List.this.add(i, t);
                // The new element goes before the cursor, so position steps past it and a later
                // next returns the element that was there before.
                position = i + 1;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Returns the same object, since this class already implements java.util.List.
     */
    public static <T> java.util.List<T> toJava(List<T> list) {
        return list;
    }

    /**
     * Forward iterator over items by index; position is the next index to return, and lastReturned
     * is the index last handed out, or -1 when there is none to remove or set.
     */
    private class ListItemIterator<T> implements Iterator<T> {

        int position, lastReturned = -1;

        @Override
        public boolean hasNext() {
            // Reads size live, so elements added during iteration are included.
            return position != List.this.size;
        }

        @Override
        public T next() {
            int i = position;
            if (i >= List.this.size)
                throw new NoSuchElementException();
            T[] vals = (T[]) List.this.items;
            if (i >= vals.length)
                throw new ConcurrentModificationException();
            position = i + 1;
            return vals[lastReturned = i];
        }

        @Override
        public void remove() {
            if (lastReturned < 0)
                throw new IllegalStateException();
            try {
                List.this.remove(lastReturned);
                // Later elements have shifted left one slot, so the cursor steps back to the
                // removed index to avoid skipping one.
                position = lastReturned;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException e) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Version-checked cursor in which hasNext fetches the element and advances index, and next
     * returns the fetched element.
     */
    public static class Enumerator<T>
            extends CloneBase<Enumerator<T>>
            implements IGenericEnumerator<T> {

        /**
         * The no-argument constructor leaves this as an empty list, which Clone then overwrites
         * through CloneTo.
         */
        private List<T> list = new List<T>();
        /**
         * Index of the next element to fetch; set to size + 1 once the end is reached.
         */
        private int index;
        private int version;
        private T current;

        public Enumerator() {
        }

        Enumerator(List<T> list) {
            this();
            this.list = list;
            this.version = list.getVersion();
        }

        /**
         * Nothing is released; the enumerator remains usable after dispose.
         */
        @Override
        public void dispose() {
        }

        private void checkVersion() {
            if (this.version != this.list.getVersion()) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }

        @Override
        public boolean hasNext() {
            // Example for [a, b]: successive calls return true with current a (index 1), true with
            // b (index 2), then false with index set to 3, after which next throws because 3 is
            // not below size + 1. A change to the list between calls throws instead.
            if (this.version == this.list.getVersion()) {
                if (this.index < 0) {
                    return false;
                }
                if (this.index < this.list.size()) {
                    this.current = this.list.get_Item(this.index++);
                    return true;
                }
                this.index = this.list.size() + 1;
                return false;
            }
            throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
        }

        @Override
        public void reset() {
            this.checkVersion();
            // Rewinds to the first element; current keeps its old value until the next hasNext.
            this.index = 0;
        }

        @Override
        public T next() {
            // Accepts indexes 0 through size; before the first hasNext index is 0, so this returns
            // current, which is still null.
            if (this.index >= 0 && this.index < this.list.size() + 1) {
                return this.current;
            }
            throw new InvalidOperationException("Enumeration has either not started or has already finished.");
        }

        @Override
        public void remove() {
            throw new NotImplementedException();
        }

        /**
         * Shares the list reference, so the copy enumerates the same list from the same point.
         */
        public void CloneTo(Enumerator<T> that) {
            that.list = this.list;
            that.index = this.index;
            that.version = this.version;
            that.current = this.current;
        }

        @Override
        public Enumerator<T> Clone() {
            Enumerator enumerator = new Enumerator();
            this.CloneTo(enumerator);
            return enumerator;
        }

        @Override
        public Object clone() {
            return this.Clone();
        }

        private boolean stateEquals(Enumerator enumerator) {
            return ObjectUtils.equals(enumerator.list, this.list) && enumerator.index == this.index
                    && enumerator.version == this.version && ObjectUtils.equals(enumerator.current, this.current);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) return false;
            if (ObjectUtils.referenceEquals(this, obj)) return true;
            if (!(obj instanceof Enumerator)) return false;
            return stateEquals((Enumerator) obj);
        }

        @Override
        public int hashCode() {
            // Mixes the fields that stateEquals compares using the usual 31 multiplier, so equal
            // enumerators hash alike.
            int result = this.list != null ? this.list.hashCode() : 0;
            result = 31 * result + this.index;
            result = 31 * result + this.version;
            result = 31 * result + (this.current != null ? this.current.hashCode() : 0);
            return result;
        }
    }
}
