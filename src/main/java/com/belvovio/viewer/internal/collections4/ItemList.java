/*
 * Implements a growable list kept in an array, serving both the IItemList-style methods and
 * java.util.List over the same items array and count, so a change through either side shows in the
 * other. Mutating methods increment a version counter; ItemEnumerator, which iterator() returns,
 * captures that counter and throws once it differs, while the ListIterator classes read the array
 * live. ListBackedItemList, returned by fromList, sends the same operations to a wrapped
 * java.util.List and keeps its own counter. Capacity grows by doubling in ensureCapacity, and
 * removals null out the slots they vacate.
 */
package com.belvovio.viewer.internal.collections4;

import com.belvovio.viewer.internal.port.dotnet.runtime.system.Comparison;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.Predicate;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.port.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.port.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.port.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.port.dotnet.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.port.dotnet.runtime.system.exceptions.NotSupportedException;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Elements occupy items[0..count); every accessor and iterator of this class works on that range,
 * never on the spare capacity beyond it.
 */
public class ItemList<T> implements IItemList<T>, List<T> {
    /**
     * Backing array whose length is the capacity; removals and clear leave the slots at and above
     * count null, so removed elements are not kept reachable.
     */
    private Object[] items;
    /**
     * Number of elements in use, kept between 0 and items.length by the capacity checks in the
     * add, insert and setCapacity paths.
     */
    private int count;
    /**
     * Incremented by mutating methods; methods that call other mutators may bump it more than
     * once, which is harmless because enumerators only test for inequality.
     */
    private int version;
    /**
     * Lock object handed out by getSyncRoot; this class never synchronizes on it itself.
     */
    private final Object syncRoot = new Object();

    /**
     * Shared zero-length array for empty lists; since its length is 0, the first addItem or
     * insertItem replaces it through ensureCapacity before any element is written.
     */
    static Object[] EMPTY_ARRAY = new Object[0];

    public ItemList() {
        this.items = EMPTY_ARRAY;
    }

    /**
     * Appends the source's elements in iteration order, starting from the shared empty array so
     * growth follows the usual doubling.
     */
    public ItemList(ItemSource<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        this.items = EMPTY_ARRAY;

        addAllFrom(collection);
    }

    /**
     * Creates a new instance of {@link ItemList}.
     *
     * @param capacity Initial size of the collection
     */
    public ItemList(int capacity) {
        // Zero is accepted and gives an empty array; the first add then grows it to 4.
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: capacity");
        }

        this.items = new Object[capacity];
    }

    /**
     * Adopts the given array as storage without copying; getRange passes a freshly filled array
     * whose length equals count, so the result starts full.
     */
    private ItemList(T[] items, int count) {
        this.items = items;
        this.count = count;
    }

    /**
     * Read by ItemEnumerator to detect changes; ListBackedItemList overrides it to report its own
     * counter instead.
     */
    protected int getVersion() {
        return version;
    }

    @Override
    public void addItem(T item) {
        // Only grows when every slot is taken; ensureCapacity then at least doubles the array.
        if (count == items.length) {
            ensureCapacity(1);
        }
        items[count++] = item;
        ++version;
    }

    private void ensureCapacity(int extra) {
        int newCount = count + extra;
        if (newCount > items.length) {
            // The new capacity is the largest of double the current one, 4 and the exact need:
            // from capacity 0 adding one gives 4, a full 4 gives 8, and asking for 10 more with
            // count 4 and capacity 8 gives max(16, 14) = 16.
            setCapacity(Math.max(Math.max(getCapacity() * 2, 4), newCount));
        }
    }

    /**
     * Validates that the window [index, index + length) lies inside the used elements; an empty
     * window at index == count passes.
     */
    private void checkRange(int index, int length) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: count");
        }
        // compared as unsigned values
        if (((index & 0xffffffffL) + (length & 0xffffffffL)) > (count & 0xffffffffL)) {
            // Reached when the sum passes count; widening to long keeps a sum such as
            // Integer.MAX_VALUE + 1 from wrapping negative and slipping past the check.
            throw new ArgumentException("index and count exceed length of list");
        }
    }

    /**
     * Appends through addItem, so version rises once per element.
     */
    private void addAllFrom(ItemSource<T> collection) {
        for (T item : collection) {
            addItem(item);
        }
    }

    /**
     * Copies the source into a temporary ItemList first, so the appended elements are exactly
     * those the source yielded before any append, then adds them one by one.
     */
    public void addRange(ItemSource<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        addAllFrom(new ItemList<T>(collection));
        // An extra increment on top of those from each addItem, so even an empty source counts as
        // a change.
        ++version;
    }

    public void addRange(T[] collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        for (T item : collection) {
            addItem(item);
        }

        ++version;
    }

    /**
     * Searches only [0, count), so unused capacity is never compared; binary search assumes those
     * elements are already sorted.
     */
    public int binarySearch(T item) {
        return ArrayUtils.binarySearch(items, 0, count, item);
    }

    /**
     * Removes all elements from the collection.
     */
    @Override
    public void clear() {
        // Nulls the whole backing array rather than just [0, count) and keeps the capacity, so the
        // list is empty but not shrunk.
        ArrayUtils.clear(items, 0, items.length);

        count = 0;
        ++version;
    }

    public void copyTo(T[] array) {
        // Copies the count used elements, not the capacity, to the start of array.
        SystemArray.copy(SystemArray.wrap(items), 0, SystemArray.wrap(array), 0, count);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex) {
        // Same copy as copyTo, but the first element lands at arrayIndex in the destination.
        SystemArray.copy(SystemArray.wrap(items), 0, SystemArray.wrap(array), arrayIndex, count);
    }

    public boolean exists(Predicate<T> predicate) {
        checkPredicate(predicate);
        return searchIndex(0, count, predicate) != -1;
    }

    public T find(Predicate<T> predicate) {
        checkPredicate(predicate);
        int index = searchIndex(0, count, predicate);
        // A null result means either no match or a matching null element; findIndex tells the two
        // apart.
        return index != -1 ? (T) items[index] : null;
    }

    /**
     * A null predicate is rejected before any element is examined.
     */
    static <T> void checkPredicate(Predicate<T> match) {
        if (match == null) {
            throw new ArgumentNullException("match");
        }
    }

    public int findIndex(Predicate<T> predicate) {
        checkPredicate(predicate);
        return searchIndex(0, count, predicate);
    }

    /**
     * Linear scan of [start, start + length) returning the first index whose element satisfies
     * match, or -1; callers here pass 0 and count, so only used elements are tested.
     */
    private int searchIndex(int start, int length, Predicate<T> match) {
        int end = start + length;
        for (int i = start; i < end; i++) {
            if (match.invoke((T) items[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ItemEnumerator<T> iterator() {
        // The enumerator captures the current version, so mutating the list while iterating makes
        // its next hasNext throw InvalidOperationException.
        return new ItemEnumerator<T>(this);
    }

    /**
     * Returns an independent copy, so changes to the result do not reach this list.
     */
    public ItemList<T> getRange(int index, int length) {
        // An out-of-range window is rejected before anything is allocated; length 0 yields an
        // empty list with capacity 0.
        checkRange(index, length);
        Object[] result = new Object[length];
        SystemArray.copy(SystemArray.wrap(items), index, SystemArray.wrap(result), 0, length);
        return new ItemList<T>((T[]) result, length);
    }

    @Override
    public int indexOfItem(T item) {
        // Finds the first occurrence among the used elements only, or -1.
        return SystemArray.indexOf(items, item, 0, count);
    }

    /**
     * Opens a gap at index (delta > 0) or closes one (delta < 0) by moving the tail and adjusting
     * count; for a gap, the caller must already have ensured capacity.
     */
    private void shiftItems(int index, int delta) {
        if (delta < 0) {
            // For a removal, the tail to move starts after the removed block: removeAt(1) with
            // count 5 turns index into 2, copies items[2..5) to positions 1..4, sets count to 4
            // and nulls items[4].
            index -= delta;
        }
        // Skipped when nothing lies after the gap, as when inserting at the end or removing the
        // last elements.
        if (index < count) {
            SystemArray.copy(SystemArray.wrap(items), index, SystemArray.wrap(items), index + delta, count - index);
        }
        count += delta;
        if (delta < 0) {
            // Clears the -delta slots vacated at the end so the removed references are dropped.
            ArrayUtils.clear(items, count, -delta);
        }
    }

    private void checkInsertIndex(int index) {
        // Accepts 0 through count inclusive, because inserting at count appends.
        if ((index < 0) || ((index & 0xffffffffL) > (count & 0xffffffffL))) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
    }

    @Override
    public void insertItem(int index, T item) {
        checkInsertIndex(index);
        // Capacity is ensured before shifting because shiftItems writes one slot past the old end.
        if (count == items.length) {
            ensureCapacity(1);
        }

        shiftItems(index, 1);

        items[index] = item;

        ++version;
    }

    /**
     * Inserts a copy of the whole list at index, so [a, b, c] with index 1 becomes [a, a, b, c, b,
     * c]; version is left to insertRange, which bumps it afterwards.
     */
    void insertSelf(int index) {
        // copy self
        Object[] snapshot = new Object[count];
        // The snapshot is taken first because shifting would otherwise overwrite elements that
        // still have to be copied.
        copyToTArray((T[]) snapshot, 0);

        // Reserves room for count more elements, that is, for the list's own length again.
        ensureCapacity(count);
        shiftItems(index, snapshot.length);
        SystemArray.copy(SystemArray.wrap(snapshot), 0, SystemArray.wrap(items), index, snapshot.length);
    }
    public void insertRange(int index, ItemSource<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        checkInsertIndex(index);

        // Inserting the list into itself goes through insertSelf, which works from a snapshot.
        if (collection == this) {
            insertSelf(index);
        } else {
            insertEach(index, collection);
        }

        ++version;
    }
    /**
     * Inserts each element at the next position so source order is kept; each insert shifts the
     * whole tail, so n elements placed before t trailing ones move about n times t references.
     */
    private void insertEach(int index, ItemSource<T> collection) {
        for (T item : collection) {
            insertItem(index++, item);
        }
    }

    @Override
    public int lastIndexOf(Object item) {
        if (count == 0) {
            return -1;
        }
        // Searches backward from the last used element over all count elements; the empty check
        // avoids a start index of -1.
        return ArrayUtils.lastIndexOf(items, item, count - 1, count);
    }

    @Override
    public boolean removeItem(T item) {
        // Removes only the first occurrence.
        int index = indexOfItem(item);
        if (index != -1) {
            removeAt(index);
        }
        return index != -1;
    }

    /**
     * Remove item by index
     *
     * @param index The index.
     * @throws ArgumentOutOfRangeException this index lower than zero or too high.
     */
    @Override
    public void removeAt(int index) {
        // Valid indexes are 0 to count - 1; a negative index also fails the unsigned test because
        // it widens to a value above 2^31.
        if ((index < 0) || ((index & 0xffffffffL) >= (count & 0xffffffffL))) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        shiftItems(index, -1);
        ArrayUtils.clear(items, count, 1);
        ++version;
    }

    /**
     * A zero-length range changes nothing and leaves version untouched.
     */
    public void removeRange(int index, int length) {
        checkRange(index, length);
        if (length > 0) {
            // shiftItems moves the tail down over the range and nulls the freed slots.
            shiftItems(index, -length);
            ArrayUtils.clear(items, count, length);
            ++version;
        }
    }

    public void reverse() {
        // Reverses only the used elements; spare capacity stays at the end.
        ArrayUtils.reverse(items, 0, count);
        ++version;
    }

    public void reverse(int index, int length) {
        checkRange(index, length);
        ArrayUtils.reverse(items, index, length);
        ++version;
    }

    public void sort() {
        // Sorts [0, count) by natural ordering; the elements must be mutually Comparable or
        // Arrays.sort throws ClassCastException.
        Arrays.sort(items, 0, count);
        ++version;
    }

    @Override
    public void sort(Comparator<? super T> comparer) {
        // A null comparer makes Arrays.sort fall back to natural ordering.
        Arrays.sort((T[]) items, 0, count, comparer);
        ++version;
    }

    public void sort(Comparison<T> comparison) {
        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }

        // The adapter lets the Comparison drive Arrays.sort as a Comparator; the sort covers only
        // [0, count).
        Arrays.sort((T[]) items, 0, count, new ArrayUtils.ComparisonAdapter<T>(comparison));
        ++version;
    }

    /**
     * Follows the Collection contract: an array that is too small is replaced by a new one of the
     * same runtime type; otherwise the elements are copied in, and the slot right after them is
     * set to null as an end marker.
     */
    @Override
    public <T> T[] toArray(T[] array) {
        if (array.length < count)
            return (T[]) Arrays.copyOf(items, count, array.getClass());

        System.arraycopy(items, 0, array, 0, count);

        if (array.length > count)
            array[count] = null;

        return array;
    }

    public int getCapacity() {
        return items.length;
    }

    /**
     * Rejects a capacity below count; Arrays.copyOf then truncates only unused slots or pads with
     * nulls, so no element is lost.
     */
    public void setCapacity(int value) {
        if ((value & 0xffffffffL) < (count & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException();
        }
        items = Arrays.copyOf(items, value);
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public T get_Item(int index) {
        // One unsigned comparison covers both bounds: -1 widens to 4294967295, which is never
        // below count.
        if ((index & 0xffffffffL) >= (count & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        return (T) items[index];
    }

    @Override
    public void set_Item(int index, T value) {
        // checkInsertIndex admits count, so count is refused separately, leaving 0 to count - 1 as
        // the writable range.
        checkInsertIndex(index);
        if ((long) index == count) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        items[index] = value;
        ++version;
    }

    /**
     * Unlike the other copy methods, this one checks its target, which must be a one-dimensional,
     * zero-based SystemArray.
     */
    public void copyTo(SystemArray array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
            throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
        }

        SystemArray.copy(SystemArray.wrap(items), 0, array, index, count);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Returns the private lock object; ListBackedItemList returns the wrapper itself instead.
     */
    public Object getSyncRoot() {
        return syncRoot;
    }

    @Override
    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public boolean contains(Object o) {
        // A null is matched by identity and any other value by o.equals, so a null argument never
        // calls equals.
        if (o == null) {
            for (int i = 0; i < count; i++) {
                if (items[i] == null) {
                    return true;
                }
            }
            return false;
        } else {
            for (int i = 0; i < count; i++) {
                if (o.equals(items[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean containsItem(T item) {
        // Same search as contains, typed to T.
        if (item == null) {
            for (int i = 0; i < count; i++) {
                if (items[i] == null) {
                    return true;
                }
            }
            return false;
        } else {
            for (int i = 0; i < count; i++) {
                if (item.equals(items[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public Object[] toArray() {
        Object[] array = new Object[count];
        System.arraycopy(this.items, 0, array, 0, count);
        return array;
    }

    /**
     * addItem always grows count by one, so this returns true unless addItem throws.
     */
    @Override
    public boolean add(T t) {
        int c = count;
        addItem(t);

        return c != count;
    }

    @Override
    public boolean remove(Object o) {
        // True when count dropped, meaning the first equal element was found and removed.
        int c = count;
        removeItem((T) o);

        return c != count;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object o : c) if (!contains(o)) return false;
        return true;
    }

    /**
     * Copies c into an ArrayList before inserting, so addAll(this) appends a copy rather than
     * walking a list that grows under it; each element goes through insertItem at the end.
     */
    @Override
    public boolean addAll(Collection<? extends T> c) {
        int j = size();
        int sz = size();
        for (T opt : new ArrayList<T>(c)) {
            insertItem(j++, opt);
        }
        return sz != size();
    }

    /**
     * The index is validated by the first insertItem, so an empty c returns false without checking
     * it.
     */
    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        int j = index;
        int sz = size();
        for (T opt : new ArrayList<T>(c)) {
            insertItem(j++, opt);
        }
        return sz != size();
    }

    /**
     * Each element of c removes every matching occurrence, via repeated remove(Object).
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        // Each remove rescans from the start, so a value occurring k times takes k + 1 scans.
        int sz = size();
        for (Object opt : c) {
            while (remove(opt)) {
            }
        }
        return sz != size();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        int sz = size();
        // Iterates a toArray snapshot so removals do not disturb the loop; each visit to an
        // unwanted value removes its first remaining occurrence, so every duplicate is removed on
        // its own visit.
        for (Object opt : toArray()) {
            if (!c.contains(opt)) remove(opt);
        }
        return sz != size();
    }

    @Override
    public T get(int index) {
        return get_Item(index);
    }

    @Override
    public T set(int index, T t) {
        // get_Item checks the index first, so an invalid index throws before anything is written.
        T oldValue = get_Item(index);
        set_Item(index, t);
        return oldValue;
    }

    @Override
    public void add(int index, T t) {
        insertItem(index, t);
    }

    @Override
    public T remove(int index) {
        // Reads the element before removeAt shifts the tail over it.
        T oldValue = get_Item(index);
        removeAt(index);
        return oldValue;
    }

    @Override
    public int indexOf(Object o) {
        if (o == null) {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return i;
        } else {
            for (int i = 0; i < count; i++)
                if (o.equals(items[i]))
                    return i;
        }
        return -1;
    }

    @Override
    public ListIterator listIterator() {
        // Returns a fresh cursor at 0 that reads the shared array directly, without the version
        // check ItemEnumerator makes.
        return new ListItemIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ListItemIterator(index);
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        // The window is checked against count up front; the view is AbstractList.subList over an
        // anonymous full-list view, so reads and writes pass through to this list with indices
        // offset by fromIndex.
        checkRange(fromIndex, toIndex - fromIndex);
        return new AbstractList<T>() {
            @Override
            public T get(int index) {
                return ItemList.this.get(index);
            }

            @Override
            public int size() {
                return ItemList.this.size();
            }

            @Override
            public T set(int index, T element) {
                return ItemList.this.set(index, element);
            }

            @Override
            public void add(int index, T element) {
                ItemList.this.add(index, element);
            }

            @Override
            public T remove(int index) {
                return ItemList.this.remove(index);
            }
        }.subList(fromIndex, toIndex);
    }

    /**
     * A null list gives null; otherwise the result wraps the list rather than copying it, and its
     * overridden operations act on that list.
     */
    public static <T> ItemList<T> fromList(List<T> list) {
        if (list == null)
            return null;
        return new ListBackedItemList<T>(list);
    }

    public static <T> List<T> asList(ItemList<T> items) {
        // No copy or wrapper: the same object is returned, typed as List.
        return items;
    }

    /**
     * Sends the ItemList operations to a java.util.List, with listVersion standing in for version;
     * the inherited array receives a copy during construction, but the overrides read and write
     * list.
     */
    static class ListBackedItemList<T> extends ItemList<T> {
        private List<T> list;
        /**
         * Counter reported through getVersion, so enumerators over this wrapper watch it instead
         * of the inherited version.
         */
        private int listVersion;

        public ListBackedItemList() {
            // Backed by a new, empty ArrayList.
            this.list = new ArrayList<T>();
        }

        public ListBackedItemList(List<T> list) {
            // Filled through super.addItem while list is still null; because the capacity is
            // preset to the size, the inherited array never needs to grow here.
            super(list.size());
            for (T item : list) {
                super.addItem(item);
            }
            this.list = list;
        }

        @Override
        protected int getVersion() {
            return listVersion;
        }

        @Override
        public void addRange(ItemSource<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }

            // Goes through this class's addAllFrom, whose addItem calls append to the wrapped
            // list.
            addAllFrom(new ItemList<T>(collection));
            ++listVersion;
        }

        @Override
        public void addRange(T[] collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }

            for (T item : collection) {
                addItem(item);
            }

            ++listVersion;
        }

        @Override
        public int binarySearch(T item) {
            // Searches a toArray copy, so each call copies the whole list first.
            return ArrayUtils.binarySearch(list.toArray(), 0, list.size(), item);
        }

        private void checkRange(int index, int length) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            if (length < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: count");
            }
            // Bounds are measured against the wrapped list's size rather than the inherited count.
            if (((index & 0xffffffffL) + (length & 0xffffffffL)) > (list.size() & 0xffffffffL)) {
                throw new ArgumentException("index and count exceed length of list");
            }
        }

        @Override
        public void copyTo(T[] array) {
            SystemArray.copy(SystemArray.wrap(list.toArray()), 0, SystemArray.wrap(array), 0, list.size());
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex) {
            SystemArray.copy(SystemArray.wrap(list.toArray()), 0, SystemArray.wrap(array), arrayIndex, list.size());
        }

        @Override
        public boolean exists(Predicate<T> predicate) {
            checkPredicate(predicate);
            return searchIndex(0, list.size(), predicate) != -1;
        }

        /**
         * Uses list.get(i), so on a LinkedList each probe walks from one end.
         */
        private int searchIndex(int start, int length, Predicate<T> match) {
            int end = start + length;
            for (int i = start; i < end; i++) {
                if (match.invoke(list.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        static <T> void checkPredicate(Predicate<T> match) {
            if (match == null) {
                throw new ArgumentNullException("match");
            }
        }

        @Override
        public T find(Predicate<T> predicate) {
            checkPredicate(predicate);
            int index = searchIndex(0, list.size(), predicate);
            return index != -1 ? (T) list.get(index) : null;
        }

        @Override
        public int findIndex(Predicate<T> predicate) {
            checkPredicate(predicate);
            return searchIndex(0, list.size(), predicate);
        }

        private void checkInsertIndex(int index) {
            if ((index < 0) || ((index & 0xffffffffL) > (list.size() & 0xffffffffL))) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
        }

        @Override
        public ItemEnumerator<T> iterator() {
            return new ItemEnumerator<T>(this);
        }

        @Override
        public ItemList<T> getRange(int index, int length) {
            checkRange(index, length);
            Object[] result = new Object[length];
            SystemArray.copy(SystemArray.wrap(list.toArray()), index, SystemArray.wrap(result), 0, length);
            return new ItemList<T>((T[]) result, length);
        }

        @Override
        public int indexOfItem(T item) {
            return list.indexOf(item);
        }

        @Override
        public int lastIndexOf(Object item) {
            if (list.size() == 0) {
                return -1;
            }
            // Searches backward over a toArray copy of the whole list.
            return ArrayUtils.lastIndexOf(list.toArray(), item, list.size() - 1, list.size());
        }

        @Override
        public boolean removeItem(T item) {
            int index = indexOfItem(item);
            if (index != -1) {
                removeAt(index);
            }
            return index != -1;
        }

        @Override
        public <T1> T1[] toArray(T1[] array) {
            // Delegates to List.toArray(T[]), which has the same too-small and null-marker rules
            // as the array version.
            return list.toArray(array);
        }

        @Override
        public int getCapacity() {
            // Capacity is reported as the current size.
            return list.size();
        }

        @Override
        public void setCapacity(int value) {
            if ((value & 0xffffffffL) < (list.size() & 0xffffffffL)) {
                throw new ArgumentOutOfRangeException();
            }
            // Here capacity is reported as size, so raising it only reserves room when the wrapped
            // list is an ArrayList; size and contents stay the same.
            if (list instanceof ArrayList)
                ((ArrayList<T>) list).ensureCapacity(value);
        }

        @Override
        public int size() {
            return list.size();
        }

        @Override
        public T get_Item(int index) {
            // No local range check: the wrapped list's own bounds check and exception apply.
            return list.get(index);
        }

        @Override
        public void copyTo(SystemArray array, int index) {
            if (array == null) {
                throw new ArgumentNullException("array");
            }

            if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
                throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
            }

            SystemArray.copy(SystemArray.wrap(list.toArray()), 0, array, index, list.size());
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public Object getSyncRoot() {
            // The lock object is this wrapper rather than a separate private object.
            return this;
        }

        @Override
        public boolean isEmpty() {
            return size() == 0;
        }

        @Override
        public boolean contains(Object o) {
            if (o == null) {
                for (int i = 0; i < list.size(); i++) {
                    // get is overridden to read the wrapped list, so this scans list.
                    if (get(i) == null) {
                        return true;
                    }
                }
                return false;
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (o.equals(get(i))) {
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public boolean containsItem(T item) {
            if (item == null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == null) {
                        return true;
                    }
                }
                return false;
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (item.equals(list.get(i))) {
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public Object[] toArray() {
            return list.toArray();
        }

        @Override
        public boolean add(T t) {
            // The counter is bumped before delegating, so it changes even if list.add throws.
            ++listVersion;
            return list.add(t);
        }

        @Override
        public boolean remove(Object o) {
            ++listVersion;
            // Bumped whether or not anything was removed.
            return list.remove(o);
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            return list.containsAll(c);
        }

        @Override
        public boolean addAll(Collection<? extends T> c) {
            ++listVersion;
            return list.addAll(c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> c) {
            ++listVersion;
            return list.addAll(index, c);
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            ++listVersion;
            return list.removeAll(c);
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            ++listVersion;
            return list.retainAll(c);
        }

        @Override
        public T get(int index) {
            return list.get(index);
        }

        @Override
        public T set(int index, T element) {
            ++listVersion;
            return list.set(index, element);
        }

        @Override
        public void add(int index, T element) {
            ++listVersion;
            list.add(index, element);
        }

        @Override
        public T remove(int index) {
            ++listVersion;
            return list.remove(index);
        }

        @Override
        public int indexOf(Object o) {
            return list.indexOf(o);
        }

        @Override
        public ListIterator listIterator() {
            // Returns the wrapped list's own iterator, so its rules apply rather than listVersion.
            return list.listIterator();
        }

        @Override
        public ListIterator listIterator(int index) {
            return list.listIterator(index);
        }

        @Override
        public List<T> subList(int fromIndex, int toIndex) {
            // Returns the wrapped list's own view; writes through it do not change listVersion.
            return list.subList(fromIndex, toIndex);
        }

        @Override
        public void addItem(T item) {
            list.add(item);
            ++listVersion;
        }

        @Override
        public void clear() {
            list.clear();
            ++listVersion;
        }

        @Override
        public void insertItem(int index, T item) {
            list.add(index, item);
            ++listVersion;
        }

        @Override
        public void insertRange(int index, ItemSource<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }

            if ((index < 0) || ((index & 0xffffffffL) > (list.size() & 0xffffffffL))) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            // insert into own collection is special case
            if (collection == this) {
                // copyTo here takes list.toArray, so the loop below works from a fixed copy while
                // list grows.
                Object[] snapshot = new Object[size()];
                copyTo((T[]) snapshot);

                int i = index;
                for (Object element : snapshot) {
                    // Each element goes to the next index, keeping source order.
                    list.add(i++, (T) element);
                }

            } else {
                int i = index;
                for (T element : collection) {
                    list.add(i++, element);
                }
            }

            ++listVersion;
        }

        @Override
        public void removeAt(int index) {
            if ((index < 0) || ((index & 0xffffffffL) >= (list.size() & 0xffffffffL))) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
            list.remove(index);
            ++listVersion;
        }

        @Override
        public void removeRange(int index, int length) {
            checkRange(index, length);
            if (length > 0) {
                // Removing at the same index length times takes the elements that slide into it:
                // index 2 with length 3 removes original elements 2, 3 and 4.
                for (int i = 0; i < length; i++)
                    list.remove(index);
                ++listVersion;
            }
        }

        @Override
        public void reverse() {
            reverse(0, size());
        }

        @Override
        public void reverse(int index, int length) {
            checkRange(index, length);

            // Two indices walk inward swapping the ends: index 1 with length 4 swaps positions 1
            // and 4, then 2 and 3, and stops when they meet.
            for (int i = index, j = index + length - 1; i < j; i++, j--) {
                T temp = list.get(i);
                list.set(i, list.get(j));
                list.set(j, temp);
            }

            ++listVersion;
        }

        @Override
        public void sort() {
            // A null comparator sorts by natural ordering.
            Collections.sort(list, null);
            ++listVersion;
        }

        @Override
        public void sort(Comparator<? super T> comparer) {
            Collections.sort(list, comparer);
            ++listVersion;
        }

        @Override
        public void sort(Comparison<T> comparison) {
            if (comparison == null) {
                throw new ArgumentNullException("comparison");
            }
            // Wraps the Comparison delegate as a Comparator for Collections.sort.
            Collections.sort(list, new Comparator<T>() {
                public int compare(T o1, T o2) {
                    return comparison.invoke(o1, o2);
                }
            });
            ++listVersion;
        }

        @Override
        public void set_Item(int index, T value) {
            // checkInsertIndex admits size, so size is refused separately, leaving 0 to size - 1.
            checkInsertIndex(index);
            if ((long) index == list.size()) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
            list.set(index, value);
            ++listVersion;
        }

        private void addAllFrom(ItemSource<T> collection) {
            for (T item : collection) {
                addItem(item);
            }
        }

    }

    /**
     * hasNext both advances and caches the element in current, and next only returns that cache,
     * so each hasNext call consumes one element and next must follow a hasNext. For [a, b],
     * hasNext loads a and sets index 1, next returns a, hasNext loads b and sets index 2, next
     * returns b, then hasNext sets index 3 and returns false, after which next throws.
     */
    public static class ItemEnumerator<T> extends CloneableBase implements IEnumerator2<T> {
        private ItemList<T> list;
        /**
         * Position of the element the next hasNext will load; list.size() + 1 marks exhaustion.
         */
        private int index;
        /**
         * Version of the list captured at creation and compared on each hasNext and reset.
         */
        private int version;
        private T current;

        /**
         * Also run first by the list constructor; both that constructor and copyTo replace the
         * temporary empty list.
         */
        public ItemEnumerator() {
            this.list = new ItemList<T>();
        }

        ItemEnumerator(ItemList<T> list) {
            this();
            this.list = list;
            version = list.getVersion();
        }

        @Override
        public void dispose() {
        }

        private void checkVersion() {
            if (version != list.getVersion()) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }

        @Override
        public boolean hasNext() {
            // The version is checked on every call, so a change made between two hasNext calls is
            // caught by the second.
            if (version == list.getVersion()) {
                if (index < 0)
                {
                    return false;
                }

                if (index < list.size()) {
                    current = list.get_Item(index++);
                    return true;
                } else {
                    // Past the end, index is parked at size + 1 so that next throws instead of
                    // returning the last cached element.
                    index = list.size() + 1;
                    return false;
                }
            } else {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }

        /**
         * Only the position returns to 0; current keeps its old value until the next hasNext.
         */
        @Override
        public void reset() {
            checkVersion();
            index = 0;
        }

        @Override
        public T next() {
            // Throws once hasNext has reported the end; before the first hasNext it returns
            // current, which is still null.
            if (index < 0 || index >= (list.size() + 1)) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished.");
            }
            return current;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        /**
         * Copies all four fields, so the target shares the same list and resumes at the same
         * position with the same cached element.
         */
        public void copyTo(ItemEnumerator<T> target) {
            target.list = list;
            target.index = index;
            target.version = version;
            target.current = current;
        }

        public ItemEnumerator<T> cloneEnumerator() {
            ItemEnumerator<T> clone = new ItemEnumerator<T>();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return cloneEnumerator();
        }

        /**
         * Two enumerators are equal when list, position, captured version and cached element all
         * match.
         */
        private boolean equalsState(ItemEnumerator<T> other) {
            return ObjectHelper.areEqual(other.list, list)
                    && other.index == index
                    && other.version == version
                    && ObjectHelper.areEqual(other.current, current);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ItemEnumerator)) {
                return false;
            }
            return equalsState((ItemEnumerator<T>) obj);
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that equalsState compares, using the multiplier 31.
            int result = list != null ? list.hashCode() : 0;
            result = 31 * result + index;
            result = 31 * result + version;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        @Override
        public Object Clone() {
            return cloneEnumerator();
        }

        /**
         * An argument that is not an ItemEnumerator fails with ClassCastException.
         */
        @Override
        public void CloneTo(Object other) {
            this.copyTo((ItemEnumerator<T>) other);
        }
    }

    /**
     * Adds backward movement and insertion to ItemIterator; position is the index the next call to
     * next returns, and lastReturned is the index that set and remove act on.
     */
    private class ListItemIterator extends ItemIterator<T> implements ListIterator<T> {
        ListItemIterator(int index) {
            super();
            // The start index is taken as given, without a range check.
            position = index;
        }

        @Override
        public boolean hasPrevious() {
            // True whenever the cursor is not at 0.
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
            // Steps the cursor back and records the element so that a following set or remove acts
            // on it; a cursor at 0 has nothing before it.
            int i = position - 1;
            if (i < 0)
                throw new NoSuchElementException();
            Object[] elementData = items;
            // Only an index beyond the current array, as after the array was replaced by a shorter
            // one, is reported as a concurrent modification.
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            position = i;
            lastReturned = i;
            return (T) elementData[i];
        }

        @Override
        public void set(T e) {
            // Requires a preceding next or previous with no add or remove since, because both of
            // those reset lastReturned to -1.
            if (lastReturned < 0)
                throw new IllegalStateException();
            try {
                ItemList.this.set(lastReturned, e);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public void add(T e) {
            try {
                // Inserts at the cursor and moves past the new element, so a following next
                // returns the element that was at the cursor; lastReturned is cleared, so set and
                // remove need a fresh move.
                int i = position;
                ItemList.this.add(i, e);
                position = i + 1;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

    }

    /**
     * Forward cursor that reads the outer list's items and count live on every call; it keeps no
     * version, so changes made through the list are seen rather than rejected. Its type parameter
     * shadows the outer T.
     */
    private class ItemIterator<T> implements Iterator<T> {
        int position;
        int lastReturned = -1;

        @Override
        public boolean hasNext() {
            // The cursor stands at count once every element has been returned.
            return position != count;
        }

        @Override
        public T next() {
            int i = position;
            if (i >= count) {
                throw new NoSuchElementException();
            }
            Object[] elementData = items;
            if (i >= elementData.length) {
                throw new ConcurrentModificationException();
            }
            position = i + 1;
            lastReturned = i;
            return (T) elementData[i];
        }

        @Override
        public void remove() {
            if (lastReturned < 0)
                throw new IllegalStateException();
            try {
                ItemList.this.remove(lastReturned);
                // The cursor moves back to the removed slot because later elements shifted down:
                // in [a, b, c], next returns a, remove leaves [b, c] with position 0, and next
                // then returns b.
                position = lastReturned;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

    }

}
