/*
 * Keeps a growable list of object references in an array whose first count slots hold the
 * elements, and serves both .NET-style members (get_Item, addItem, insertRange, copyTo into a
 * SystemArray) and java.util.List. Insertion and removal go through shiftItems, which moves the
 * tail and, on removal, nulls the slots it vacates. Most mutators raise a version counter, and the
 * enumerators and ArrayListRange views record it and throw IllegalStateException once it differs.
 * The nested wrappers forward to an inner list: one locks the inner sync root, one rejects size
 * changes, one rejects all writes, and one maps a window of indices onto the inner list by adding
 * a start offset.
 */
package com.belvovio.viewer.internal.common.dotnet.system.collections;

import com.belvovio.viewer.internal.common.dotnet.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.dotnet.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.common.dotnet.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.common.dotnet.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.common.dotnet.system.runtime.core.BarcodeSymbology;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

@ReflectedAttribute
public class ObjectArrayList implements PairOperandsB, List {

    /**
     * Backing store; slots from count up to items.length are spare capacity and are nulled by
     * clear and by removals.
     */
    private Object[] items;
    /**
     * Number of live elements; every index check in the list compares against this, not against
     * items.length.
     */
    private int count;
    /**
     * Change counter read by enumerators and range views through getVersion; a mismatch makes them
     * throw.
     */
    private int version;

    /**
     * Protected so that views and enumerators can compare against the version they recorded when
     * they were created.
     */
    protected int getVersion() {
        return version;
    }

    private static Object[] EMPTY = new Object[0];

    /**
     * Starts with four slots, the same size that setCapacity and the int constructor use when
     * given zero.
     */
    public ObjectArrayList() {
        items = new Object[4];
    }

    /**
     * The array is sized to exactly c.size(), then filled by addRange, which runs insertRange at
     * index 0; an empty c leaves a zero-length array, which ensureCapacity later grows to four
     * slots.
     */
    public ObjectArrayList(ArcTo c) {
        if (c == null) {
            throw new ArgumentNullException3("c", "collection is null");
        }

        items = new Object[c.size()];
        addRange(c);
    }

    /**
     * A negative capacity throws ArgumentOutOfRangeException2 through throwIndexError; zero is
     * turned into four so that the first add does not have to grow the array.
     */
    public ObjectArrayList(int capacity) {
        if (capacity < 0)
            throwIndexError("capacity", Integer.valueOf(capacity), "The initial capacity can't be smaller than zero.");
        if (capacity == 0)
            capacity = 4;
        items = new Object[capacity];
    }

    /**
     * Valid indices are 0 to count - 1; spare slots past count are never returned even though the
     * array holds them.
     */
    @Override
    public Object get_Item(int index) {
        if (index < 0 || index >= count)
            throwIndexError("index", Integer.valueOf(index), "Index is less than 0 or more than or equal to the list count.");
        return items[index];
    }

    /**
     * Raises the version, so replacing an element also invalidates enumerators and range views
     * taken earlier.
     */
    public void set_Item(int index, Object value) {
        if (index < 0 || index >= count)
            throwIndexError("index", Integer.valueOf(index), "Index is less than 0 or more than or equal to the list count.");
        items[index] = value;
        version += 1;
    }

    @Override
    public int size() {
        return count;
    }

    /**
     * Rejects any value below count, so a negative value always throws; a positive value copies
     * into an array of exactly that length, padding with nulls or dropping spare slots, and zero
     * (only reachable when the list is empty) gives a fresh four-slot array. The version is not
     * raised because the elements are unchanged.
     */
    public void setCapacity(int value) {
        if (value < count)
            throwIndexError("Capacity", Integer.valueOf(value), "Must be more than count.");

        if (value > 0) {
            items = java.util.Arrays.copyOf(items, value);
        } else {
            items = new Object[4];
        }
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    /**
     * Grows by doubling unless that is still too small: length 4 with min 5 gives 8, length 4 with
     * min 20 gives 20, and length 0 starts from 4 before the comparison with min.
     */
    private void ensureCapacity(int min) {
        if (min <= items.length)
            return;

        int num = (items.length == 0) ? 4 : (items.length * 2);
        if (num < min)
            num = min;
        setCapacity(num);
    }

    /**
     * Moves the tail starting at startIndex by offset slots without changing count; callers fill
     * the gap or adjust count themselves. Example of a left shift: [a,b,c,d,e] with startIndex 1
     * and offset -2 copies the two elements at 3 and 4 down to 1 and 2, giving [a,d,e,d,e], then
     * clears slots 3 and 4, giving [a,d,e,_,_].
     */
    private void shiftItems(int startIndex, int offset) {
        if (offset > 0) { //shift to right
            if (count + offset > items.length) {
                // Growth here bypasses ensureCapacity and doubles until the tail fits: length 4,
                // count 4 and offset 1 gives 8, and a zero-length array starts at 1, so count 0
                // with offset 3 gives 1, 2, then 4.
                int n = (items.length > 0) ? (items.length << 1) : 1;
                while (n < count + offset)
                    n <<= 1;
                Object[] newItems = new Object[n];
                // Copying the head and tail separately into the new array leaves the offset slots
                // at startIndex null for the caller to fill.
                SystemArray.copyReferences(items, 0, newItems, 0, startIndex);
                SystemArray.copyReferences(items, startIndex, newItems, startIndex + offset, count - startIndex);
                items = newItems;
            } else
                //shifting inplace
                SystemArray.copyReferences(items, startIndex, items, startIndex + offset, count - startIndex);
        } else if (offset < 0) {
            //shift to left (backward, overlap)
            SystemArray.copyReferences(items, startIndex - offset, items, startIndex, count - (startIndex - offset));
            SystemArray.clearReferences(items, count + offset, -offset); //clear vacated slots
        }
    }

    /**
     * Returns the index the value was stored at, which is the old count: with count 3 the value
     * goes into slot 3, 3 is returned, and count becomes 4.
     */
    @Override
    public int addItem(Object value) {
        if (items.length <= count)
            ensureCapacity(count + 1);
        items[count] = value;
        version += 1;
        return count++;
    }

    @Override
    public void clear() {
        // Nulls the old element slots so they no longer hold references, but keeps the array at
        // its current capacity.
        SystemArray.clearReferences(items, 0, count);
        count = 0;
        version += 1;
    }

    @Override
    public boolean contains(Object item) {
        // Relies on indexOf returning -1 when the value is absent.
        return indexOf(item, 0, count) > -1;
    }

    /**
     * Package-private search over a window, used by ArrayListRange.contains to search only its own
     * slice of this list.
     */
    boolean containsRange(Object item, int index, int count) {
        return indexOf(item, index, count) > -1;
    }

    @Override
    public int indexOf(Object value) {
        return indexOf(value, 0);
    }

    public int indexOf(Object value, int startIndex) {
        // Searches from startIndex to the end; startIndex equal to count gives a zero-length
        // search rather than an error.
        return indexOf(value, startIndex, count - startIndex);
    }

    /**
     * The parameter count shadows the field, so this.count is the list size here. The window must
     * satisfy 0 <= startIndex <= size and startIndex + count <= size, tested as startIndex > size
     * - count: with size 5, startIndex 3 and count 3, 3 > 2 throws. The index returned is absolute
     * in the list, which ArrayListRange relies on when it subtracts its start.
     */
    public int indexOf(Object value, int startIndex, int count) {
        if (startIndex < 0 || startIndex > this.count)
            throwIndexError("startIndex", Integer.valueOf(startIndex), "Does not specify valid index.");
        if (count < 0)
            throwIndexError("count", Integer.valueOf(count), "Can't be less than 0.");
        if (startIndex > this.count - count)
            throw new ArgumentOutOfRangeException2("count", "Start index and count do not specify a valid range.");
        return SystemArray.indexOfRange(items, value, startIndex, count);
    }

    @Override
    public int lastIndexOf(Object value) {
        // Searches backward over the whole list starting at the last element; on an empty list
        // this passes startIndex -1, and the overload below turns that into a count of 0.
        return lastIndexOf(value, count - 1);
    }

    public int lastIndexOf(Object value, int startIndex) {
        // The window runs from startIndex back to index 0, so its length is startIndex + 1.
        return lastIndexOf(value, startIndex, startIndex + 1);
    }

    public int lastIndexOf(Object value, int startIndex, int count) {
        // No argument checks are made here; the bounds of startIndex and count are left entirely
        // to BarcodeSymbology.lastIndexOfRange.
        return BarcodeSymbology.lastIndexOfRange(items, value, startIndex, count);
    }

    /**
     * Index equal to count appends; shiftItems opens the one-slot gap, growing the array if it is
     * full, before the value is written into it.
     */
    public void insertItem(int index, Object value) {
        if (index < 0 || index > count)
            throwIndexError("index", Integer.valueOf(index), "Index must be >= 0 and <= Count.");
        shiftItems(index, 1);
        items[index] = value;
        count++;
        version += 1;
    }

    public void insertRange(int index, ArcTo c) {
        if (c == null)
            throw new ArgumentNullException3("c");
        if (index < 0 || index > count)
            throwIndexError("index", Integer.valueOf(index), "Index must be >= 0 and <= Count.");
        // The size is read before anything moves; an empty source returns without raising the
        // version.
        int insc = c.size();
        if (insc > 0) {
            // Capacity is ensured before the shift, so the tail move below is a plain copy inside
            // the same array and never reallocates.
            if (items.length < count + insc)
                ensureCapacity(count + insc);
            // A view over part of this list is copied out before the shift moves its elements.
            Object[] viewItems = null;
            // Comparing sync roots also catches a range view or synchronized wrapper over this
            // list, since both report this list as their sync root; a size different from count
            // marks a partial view, whose elements are snapshotted first.
            if (this == c.getSyncRoot() && insc != count) {
                viewItems = new Object[insc];
                c.copyTo(SystemArray.wrap(viewItems), 0);
            }
            if (index < count)
                SystemArray.copyReferences(items, index, items, index + insc, count - index);
            // When c is the whole list, its tail has already been moved right by insc, so
            // copying from c would read shifted data. The original head [0, index) is copied to
            // index instead, and then the moved tail is copied back from index + insc to 2 *
            // index. Example: [a,b,c] inserted into itself at 1 becomes [a,b,c,_,b,c] after the
            // shift, [a,a,c,_,b,c] after the head copy and [a,a,b,c,b,c] after the tail copy.
            if (viewItems != null)
                SystemArray.copyReferences(viewItems, 0, items, index, insc);
            else if (this == c.getSyncRoot()) {
                SystemArray.copyReferences(items, 0, items, index, index);
                SystemArray.copyReferences(items, index + insc, items, index << 1, count - index);
            } else
                c.copyTo(SystemArray.wrap(items), index);
            // Uses c.size() again, which is unchanged at this point because the list's count and
            // version are updated only after the copy.
            count += c.size();
            version += 1;
        }
    }

    /**
     * Only the first equal element is removed; the version is raised even when nothing matched.
     */
    public void removeItem(Object item) {
        int i = indexOf(item);
        if (i > -1)
            removeAt(i);
        version += 1;
    }

    /**
     * Shifting left by one also nulls the slot freed at the end.
     */
    public void removeAt(int index) {
        if (index < 0 || index >= count)
            throwIndexError("index", Integer.valueOf(index), "Less than 0 or more than list count.");
        shiftItems(index, -1);
        count--;
        version += 1;
    }

    /**
     * After checkRange, shifting left by count closes the gap and nulls the count slots freed at
     * the end; a count of 0 moves nothing but still raises the version.
     */
    public void removeRange(int index, int count) {
        checkRange(index, count, this.count);
        shiftItems(index, -count);
        this.count -= count;
        version += 1;
    }

    public void reverse() {
        // Only the live range 0 to count is reversed, so spare slots stay at the end.
        BarcodeSymbology.reverse(items, 0, count);
        version += 1;
    }

    public void reverse(int index, int count) {
        checkRange(index, count, this.count);
        BarcodeSymbology.reverse(items, index, count);
        version += 1;
    }

    public void copyTo(SystemArray array) {
        // This overload checks neither null nor rank and always writes at position 0 of the
        // target.
        SystemArray.copy(SystemArray.wrap(items), 0, array, 0, count);
    }

    @Override
    public void copyTo(SystemArray array, int index) {
        copyTo(0, array, index, count);
    }

    /**
     * Only nullness and a rank of 1 are checked here; bounds on index, arrayIndex and count are
     * left to SystemArray.copy.
     */
    public void copyTo(int index, SystemArray array, int arrayIndex, int count) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (array.getRank() != 1)
            throw new ArgumentException2("Must have only 1 dimensions.", "array");
        SystemArray.copy(SystemArray.wrap(items), index, array, arrayIndex, count);
    }

    @Override
    public ItemCollection getEnumerator() {
        // The enumerator records the current version, so any later change to the list makes its
        // hasNext throw.
        return new ArrayEnumerator(this);
    }

    /**
     * Returns an enumerator over index to index + count - 1, not a list; it reads the live list
     * and fails if the version changes.
     */
    public ItemCollection getRange(int index, int count) {
        checkRange(index, count, this.count);
        return new ArrayRangeEnumerator(this, index, count);
    }

    public void addRange(ArcTo c) {
        if (c == null)
            throw new ArgumentNullException3("c");
        // Appending is insertRange at index count, so self-insertion is handled there as well.
        insertRange(count, c);
    }

    /**
     * Returns a live view sharing this list's storage; changes made through either side show in
     * both, subject to the view's version check.
     */
    public ObjectArrayList slice(int index, int count) {
        this.checkRange(index, count, this.count);
        return isSynchronized()
                ? synchronizedList(new ArrayListRange(this, index, count))
                : new ArrayListRange(this, index, count);
    }

    public void sort() {
        // Sorts only the live range with the default comparer; Arrays.sort on objects is stable,
        // so equal elements keep their order.
        Arrays.sort(items, 0, count, Comparer.defaultComparer);
        version += 1;
    }

    @Override
    public void sort(Comparator comparer) {
        Arrays.sort(items, 0, count, comparer);
    }

    public void sort(int index, int count, Comparator comparer) {
        checkRange(index, count, this.count);
        // checkRange has already ensured index + count <= size, so the end index passed to
        // Arrays.sort stays within the live elements.
        Arrays.sort(items, index, index + count, comparer);
    }

    @Override
    public Object[] toArray() {
        // The result has exactly count slots, so it never includes spare capacity.
        Object[] arr = new Object[count];
        copyTo(SystemArray.wrap(arr));
        return arr;
    }

    public SystemArray toTypedArray(ClrType type) {
        // The target array is created with the requested element type and exactly count slots, and
        // then filled by copyTo.
        SystemArray arr = SystemArray.createArray(type, count);
        copyTo(arr);
        return arr;
    }

    /**
     * The range test index + count <= collectionCount is written as a subtraction, which cannot
     * overflow because both values are non-negative at that point: with collectionCount 5, index 4
     * and count 2, 4 > 3 throws.
     */
    static void checkRange(int index, int count, int collectionCount) {
        if (index < 0)
            throwIndexError("index", Integer.valueOf(index), "Can't be less than 0.");
        if (count < 0)
            throwIndexError("count", Integer.valueOf(count), "Can't be less than 0.");
        if (index > (collectionCount - count))
            throw new ArgumentException2("Index and count do not denote a valid range of elements.", "index");
    }

    /**
     * Always throws, so a caller's code after a failed check never runs.
     */
    static void throwIndexError(String paramName, Object value, String message) {
        throw new ArgumentOutOfRangeException2(paramName, value, message);
    }

    /**
     * A list that already reports itself synchronized is returned as is, so wrapping twice does
     * not nest locks.
     */
    public static ObjectArrayList synchronizedList(ObjectArrayList list) {
        if (list == null)
            throw new ArgumentNullException3("list");
        if (list.isSynchronized())
            return list;
        return new SynchronizedArrayList(list);
    }

    /**
     * A list that already reports read-only is returned unchanged, so a read-only list is not
     * wrapped a second time.
     */
    public static ObjectArrayList readOnly(ObjectArrayList list) {
        if (list == null)
            throw new ArgumentNullException3("list");
        if (list.isReadOnly())
            return list;
        return new ReadOnlyArrayList(list);
    }


    @Override
    public boolean isEmpty() {
        // Goes through size() so that wrappers and range views report their own sizes.
        return size() == 0;
    }

    @Override
    public Object[] toArray(Object[] a) {
        // An array of the same length as size() is also replaced, so the caller's array is filled
        // and returned only when it is strictly longer; Arrays.copyOf keeps its runtime element
        // type. Slots after the copied elements are left as they were.
        if (a.length <= size())
            a = Arrays.copyOf(a, size());
        copyTo(SystemArray.wrap(a));
        return a;
    }

    @Override
    public boolean add(Object o) {
        // addItem always adds one element, so this returns true unless addItem throws.
        int count = size();
        addItem(o);
        return size() != count;
    }

    @Override
    public boolean remove(Object o) {
        // A change in size is the only sign that removeItem found a match, since removeItem itself
        // returns nothing.
        int count = size();
        removeItem(o);
        return size() != count;
    }

    @Override
    public boolean containsAll(Collection c) {
        // An empty c gives true without searching.
        for (Object o : c) {
            if (!contains(o))
                return false;
        }

        return true;
    }

    @Override
    public boolean addAll(Collection c) {
        return addAll(count, c);
    }

    @Override
    public boolean addAll(int index, Collection c) {
        if (c == null)
            throw new ArgumentNullException3("c");
        // Elements are inserted one at a time at increasing indices, so c's order is kept but each
        // insert shifts the tail and raises the version again.
        int i = index;
        int count = size();
        for (Object o : c)
            insertItem(i++, o);
        return count != size();
    }

    @Override
    public boolean removeAll(Collection c) {
        if (c == null)
            throw new ArgumentNullException3("c");
        // Returns true when at least one removal changed the size.
        int count = size();
        for (Object o : c)
            removeItem(o);
        return count != size();
    }

    @Override
    public boolean retainAll(Collection c) {
        if (c == null)
            throw new ArgumentNullException3("c");
        int count = size();
        // Iterates over a toArray snapshot so removals do not disturb the loop; each copy of a
        // duplicate value gets its own remove call, so [x,y,x] retaining an empty c removes both x
        // elements in turn.
        for (Object o : toArray()) {
            if (!c.contains(o))
                remove(o);
        }

        return count != size();
    }

    @Override
    public Object get(int index) {
        return get_Item(index);
    }

    @Override
    public Object set(int index, Object element) {
        // The old value is read first so it can be returned after set_Item replaces it.
        Object old = get_Item(index);
        set_Item(index, element);
        return old;
    }

    @Override
    public void add(int index, Object element) {
        insertItem(index, element);
    }

    @Override
    public Object remove(int index) {
        // Reading before removeAt also applies the index check before anything moves.
        Object old = get_Item(index);
        removeAt(index);
        return old;
    }

    @Override
    public ListIterator listIterator() {
        // Unlike getEnumerator, these iterators do not check the version; they reread size() and
        // get_Item on every step.
        return new ArrayListIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        // Here an out-of-range index throws the standard IndexOutOfBoundsException instead of
        // ArgumentOutOfRangeException2, and size() itself is a valid start position.
        if (index<0 || index>size())
            throw new java.lang.IndexOutOfBoundsException("Index: "+index);
        return new ArrayListIterator(index);
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        // Converts the end-exclusive pair to index and count: fromIndex 2 and toIndex 5 give
        // slice(2, 3), a live view of three elements.
        return slice(fromIndex, toIndex-fromIndex);
    }

    @Override
    public Iterator iterator() {
        // The returned enumerator moves forward inside hasNext and returns the current element in
        // next, so each next must follow exactly one hasNext; calling hasNext twice skips an
        // element.
        return getEnumerator();
    }

    /**
     * Runs every forwarded operation while holding the inner list's sync root, so code that locks
     * that same object is serialised with it.
     */
    @ReflectedAttribute
    private final static class SynchronizedArrayList extends ArrayListWrapper {

        /**
         * Captured once from the wrapped list; for a plain list this is the list itself, which
         * lets insertRange recognise the wrapper as the same list.
         */
        private final Object syncRoot;

        SynchronizedArrayList(ObjectArrayList list) {
            super(list);
            syncRoot = list.getSyncRoot();
        }

        @Override
        public Object get_Item(int index) {
            synchronized (syncRoot) {
                return inner.get_Item(index);
            }
        }

        @Override
        public void set_Item(int index, Object value) {
            synchronized (syncRoot) {
                inner.set_Item(index, value);
            }
        }

        @Override
        public int size() {
            synchronized (syncRoot) {
                return inner.size();
            }
        }

        @Override
        public void setCapacity(int value) {
            synchronized (syncRoot) {
                inner.setCapacity(value);
            }
        }

        @Override
        public boolean isReadOnly() {
            synchronized (syncRoot) {
                return inner.isReadOnly();
            }
        }

        @Override
        public boolean isSynchronized() {
            return true;
        }

        @Override
        public Object getSyncRoot() {
            return syncRoot;
        }

        @Override
        public int addItem(Object value) {
            synchronized (syncRoot) {
                return inner.addItem(value);
            }
        }

        @Override
        public void clear() {
            synchronized (syncRoot) {
                inner.clear();
            }
        }

        @Override
        public boolean contains(Object value) {
            synchronized (syncRoot) {
                return inner.contains(value);
            }
        }

        @Override
        public int indexOf(Object value) {
            synchronized (syncRoot) {
                return inner.indexOf(value);
            }
        }

        @Override
        public int indexOf(Object value, int startIndex) {
            synchronized (syncRoot) {
                return inner.indexOf(value, startIndex);
            }
        }

        @Override
        public int indexOf(Object value, int startIndex, int count) {
            synchronized (syncRoot) {
                return inner.indexOf(value, startIndex, count);
            }
        }

        @Override
        public int lastIndexOf(Object value) {
            synchronized (syncRoot) {
                return inner.lastIndexOf(value);
            }
        }

        @Override
        public int lastIndexOf(Object value, int startIndex) {
            synchronized (syncRoot) {
                return inner.lastIndexOf(value, startIndex);
            }
        }

        @Override
        public int lastIndexOf(Object value, int startIndex, int count) {
            synchronized (syncRoot) {
                return inner.lastIndexOf(value, startIndex, count);
            }
        }

        @Override
        public void insertItem(int index, Object value) {
            synchronized (syncRoot) {
                inner.insertItem(index, value);
            }
        }

        @Override
        public void insertRange(int index, ArcTo c) {
            synchronized (syncRoot) {
                inner.insertRange(index, c);
            }
        }

        @Override
        public void removeItem(Object item) {
            synchronized (syncRoot) {
                inner.removeItem(item);
            }
        }

        @Override
        public void removeAt(int index) {
            synchronized (syncRoot) {
                inner.removeAt(index);
            }
        }

        @Override
        public void removeRange(int index, int count) {
            synchronized (syncRoot) {
                inner.removeRange(index, count);
            }
        }

        @Override
        public void reverse() {
            synchronized (syncRoot) {
                inner.reverse();
            }
        }

        @Override
        public void reverse(int index, int count) {
            synchronized (syncRoot) {
                inner.reverse(index, count);
            }
        }

        @Override
        public void copyTo(SystemArray array) {
            synchronized (syncRoot) {
                inner.copyTo(array);
            }
        }

        @Override
        public void copyTo(SystemArray array, int index) {
            synchronized (syncRoot) {
                inner.copyTo(array, index);
            }
        }

        @Override
        public void copyTo(int index, SystemArray array, int arrayIndex, int count) {
            synchronized (syncRoot) {
                inner.copyTo(index, array, arrayIndex, count);
            }
        }

        /**
         * Only creating the enumerator is locked; its later hasNext calls read the inner list
         * without taking syncRoot.
         */
        @Override
        public ItemCollection getEnumerator() {
            synchronized (syncRoot) {
                return inner.getEnumerator();
            }
        }

        @Override
        public ItemCollection getRange(int index, int count) {
            synchronized (syncRoot) {
                return inner.getRange(index, count);
            }
        }

        @Override
        public void addRange(ArcTo c) {
            synchronized (syncRoot) {
                inner.addRange(c);
            }
        }

        @Override
        public ObjectArrayList slice(int index, int count) {
            synchronized (syncRoot) {
                return inner.slice(index, count);
            }
        }

        @Override
        public void sort() {
            synchronized (syncRoot) {
                inner.sort();
            }
        }

        @Override
        public void sort(Comparator comparer) {
            synchronized (syncRoot) {
                inner.sort(comparer);
            }
        }

        @Override
        public void sort(int index, int count, Comparator comparer) {
            synchronized (syncRoot) {
                inner.sort(index, count, comparer);
            }
        }

        @Override
        public Object[] toArray() {
            synchronized (syncRoot) {
                return inner.toArray();
            }
        }

        @Override
        public SystemArray toTypedArray(ClrType type) {
            synchronized (syncRoot) {
                return inner.toTypedArray(type);
            }
        }

        @Override
        public Iterator iterator() {
            // Routed through getEnumerator so that creating the enumerator happens under the lock.
            return getEnumerator();
        }

    }

    /**
     * Base for the wrappers: overrides forward to inner, and List methods not overridden here,
     * such as get, set and isEmpty, still reach inner because they call the overridden get_Item,
     * set_Item and size.
     */
    @ReflectedAttribute
    private static class ArrayListWrapper extends ObjectArrayList {

        /**
         * The wrapped list; protected so the subclasses can forward to it or offset indices into
         * it.
         */
        protected ObjectArrayList inner;

        public ArrayListWrapper(ObjectArrayList inner) {
            this.inner = inner;
        }

        @Override
        public Object get_Item(int index) {
            return inner.get_Item(index);
        }

        @Override
        public void set_Item(int index, Object value) {
            inner.set_Item(index, value);
        }

        @Override
        public int size() {
            return inner.size();
        }

        @Override
        public void setCapacity(int value) {
            inner.setCapacity(value);
        }

        @Override
        public boolean isReadOnly() {
            return inner.isReadOnly();
        }

        /**
         * Reports inner's flags, so a plain wrapper around a synchronized or read-only list
         * reports the same.
         */
        @Override
        public boolean isSynchronized() {
            return inner.isSynchronized();
        }

        @Override
        public Object getSyncRoot() {
            return inner.getSyncRoot();
        }

        @Override
        public int addItem(Object value) {
            return inner.addItem(value);
        }

        @Override
        public void clear() {
            inner.clear();
        }

        @Override
        public boolean contains(Object value) {
            return inner.contains(value);
        }

        @Override
        public int indexOf(Object value) {
            return inner.indexOf(value);
        }

        @Override
        public int indexOf(Object value, int startIndex) {
            return inner.indexOf(value, startIndex);
        }

        @Override
        public int indexOf(Object value, int startIndex, int count) {
            return inner.indexOf(value, startIndex, count);
        }

        @Override
        public int lastIndexOf(Object value) {
            return inner.lastIndexOf(value);
        }

        @Override
        public int lastIndexOf(Object value, int startIndex) {
            return inner.lastIndexOf(value, startIndex);
        }

        @Override
        public int lastIndexOf(Object value, int startIndex, int count) {
            return inner.lastIndexOf(value, startIndex, count);
        }

        @Override
        public void insertItem(int index, Object value) {
            inner.insertItem(index, value);
        }

        @Override
        public void insertRange(int index, ArcTo c) {
            inner.insertRange(index, c);
        }

        @Override
        public void removeItem(Object item) {
            inner.removeItem(item);
        }

        @Override
        public void removeAt(int index) {
            inner.removeAt(index);
        }

        @Override
        public void removeRange(int index, int count) {
            inner.removeRange(index, count);
        }

        @Override
        public void reverse() {
            inner.reverse();
        }

        @Override
        public void reverse(int index, int count) {
            inner.reverse(index, count);
        }

        @Override
        public void copyTo(SystemArray array) {
            inner.copyTo(array);
        }

        @Override
        public void copyTo(SystemArray array, int index) {
            inner.copyTo(array, index);
        }

        @Override
        public void copyTo(int index, SystemArray array, int arrayIndex, int count) {
            inner.copyTo(index, array, arrayIndex, count);
        }

        @Override
        public ItemCollection getEnumerator() {
            return inner.getEnumerator();
        }

        @Override
        public ItemCollection getRange(int index, int count) {
            return inner.getRange(index, count);
        }

        @Override
        public void addRange(ArcTo c) {
            inner.addRange(c);
        }

        @Override
        public ObjectArrayList slice(int index, int count) {
            return inner.slice(index, count);
        }

        @Override
        public void sort() {
            inner.sort();
        }

        @Override
        public void sort(Comparator comparer) {
            inner.sort(comparer);
        }

        @Override
        public void sort(int index, int count, Comparator comparer) {
            inner.sort(index, count, comparer);
        }

        @Override
        public Object[] toArray() {
            return inner.toArray();
        }

        @Override
        public SystemArray toTypedArray(ClrType type) {
            return inner.toTypedArray(type);
        }

        @Override
        public Iterator iterator() {
            // Goes through getEnumerator so a subclass's own enumerator is used.
            return getEnumerator();
        }

    }

    /**
     * Rejects every operation that could change the size or capacity with FontFormatException2;
     * element writes, sorting and reversing still pass through to inner.
     */
    @ReflectedAttribute
    private static class FixedSizeArrayList extends ArrayListWrapper {

        public FixedSizeArrayList(ObjectArrayList inner) {
            super(inner);
        }

        /**
         * Overridable so the read-only subclass can report a different message from the same
         * throwing methods.
         */
        protected String fixedSizeMessage() {
            return "Can't add or remove from a fixed-size list.";
        }


        @Override
        public void setCapacity(int value) {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public int addItem(Object value) {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void addRange(ArcTo c) {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void clear() {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void insertItem(int index, Object value) {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void insertRange(int index, ArcTo c) {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void removeItem(Object item) {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void removeAt(int index) {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void removeRange(int index, int count) {
            throw new FontFormatException2(fixedSizeMessage());
        }

    }

    /**
     * Adds to the size restrictions by also rejecting element writes, sorting and reversing,
     * leaving only reads forwarded to inner.
     */
    @ReflectedAttribute
    private static final class ReadOnlyArrayList extends FixedSizeArrayList {

        @Override
        protected String fixedSizeMessage() {
            return "Can't modify a readonly list.";
        }

        @Override
        public boolean isReadOnly() {
            // Reporting read-only makes ObjectArrayList.readOnly return this wrapper unchanged
            // instead of wrapping it again.
            return true;
        }

        public ReadOnlyArrayList(ObjectArrayList inner) {
            super(inner);
        }

        @Override
        public Object get_Item(int index) {
            return inner.get_Item(index);
        }

        @Override
        public void set_Item(int index, Object value) {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void reverse() {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void reverse(int index, int count) {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void sort() {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void sort(Comparator comparer) {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public void sort(int index, int count, Comparator comparer) {
            throw new FontFormatException2(fixedSizeMessage());
        }

        @Override
        public ObjectArrayList slice(int index, int count) {
            // The view from inner is wrapped read-only again, so a slice cannot be used to write
            // to the list behind this wrapper.
            return readOnly(inner.slice(index, count));
        }

    }

    /**
     * Live window of inner covering start to start + rangeCount - 1, with each index shifted by
     * start. Mutators check that inner has not changed since the last operation made through this
     * view, and after their own change they store inner's new version.
     */
    @ReflectedAttribute
    private static final class ArrayListRange extends ArrayListWrapper {

        /**
         * start is the inner index of this view's element 0; rangeCount is the view's current
         * length, which changes as elements are added or removed through the view.
         */
        private int start, rangeCount;
        /**
         * Inner's version as of this view's creation or its latest mutation through this view.
         */
        private int expectedVersion;

        public ArrayListRange(ObjectArrayList inner, int index, int count) {
            super(inner);
            this.start = index;
            this.rangeCount = count;
            expectedVersion = inner.getVersion();
        }

        @Override
        public boolean isSynchronized() {
            // Always false, so the base slice never wraps a view of this view in a synchronized
            // wrapper.
            return false;
        }


        @Override
        public Object get_Item(int index) {
            // The index is checked against the view's length, not inner's: with start 2, index 1
            // reads inner element 3, and index 3 throws when rangeCount is 3.
            if (index < 0 || index >= rangeCount)
                throw new ArgumentOutOfRangeException2("index");
            return inner.get_Item(start + index);
        }

        @Override
        public void set_Item(int index, Object value) {
            if (index < 0 || index >= rangeCount)
                throw new ArgumentOutOfRangeException2("index");
            inner.set_Item(start + index, value);
        }

        @Override
        public int size() {
            checkVersion();
            return rangeCount;
        }

        /**
         * Only validates the value, since the view has no storage of its own to resize.
         */
        @Override
        public void setCapacity(int value) {
            if (value < rangeCount)
                throw new ArgumentOutOfRangeException2();
        }


        /**
         * Fails once inner has been changed by anything other than this view's own mutators.
         */
        private void checkVersion() {
            if (expectedVersion != inner.getVersion())
                throw new java.lang.IllegalStateException("ArrayList view is invalid because the underlying ArrayList was modified.");
        }

        @Override
        public int addItem(Object value) {
            checkVersion();
            // Inserting at start + rangeCount puts the value just after the window's last element,
            // shifting any later inner elements right by one.
            inner.insertItem(start + rangeCount, value);
            expectedVersion = inner.getVersion();
            return ++rangeCount;
        }

        @Override
        public void clear() {
            checkVersion();
            // Removes the window's elements from inner, so later inner elements move down into the
            // freed range.
            inner.removeRange(start, rangeCount);
            rangeCount = 0;
            expectedVersion = inner.getVersion();
        }

        @Override
        public boolean contains(Object value) {
            return inner.containsRange(value, start, rangeCount);
        }

        @Override
        public int indexOf(Object value) {
            return indexOf(value, 0);
        }

        @Override
        public int indexOf(Object value, int startIndex) {
            return indexOf(value, startIndex, rangeCount - startIndex);
        }

        @Override
        public int indexOf(Object value, int startIndex, int count) {
            // Bounds are checked against the view's length before translating, so a search never
            // strays into inner elements outside the window.
            if (startIndex < 0 || startIndex > rangeCount)
                throwIndexError("startIndex", Integer.valueOf(startIndex), "Does not specify valid index.");
            if (count < 0)
                throwIndexError("count", Integer.valueOf(count), "Can't be less than 0.");
            if (startIndex > (rangeCount - count))
                throw new ArgumentOutOfRangeException2("count", "Start index and count do not specify a valid range.");
            int result = inner.indexOf(value, start + startIndex, count);
            if (result == -1)
                return -1;
            // Converts inner's absolute index back to a view index: with start 3, a match at inner
            // 5 returns 2.
            return result - start;
        }

        @Override
        public int lastIndexOf(Object value) {
            return lastIndexOf(value, rangeCount - 1);
        }

        @Override
        public int lastIndexOf(Object value, int startIndex) {
            return lastIndexOf(value, startIndex, startIndex + 1);
        }

        @Override
        public int lastIndexOf(Object value, int startIndex, int count) {
            // Only negative arguments are rejected here; the rest of the bounds are left to
            // inner.lastIndexOf.
            if (startIndex < 0)
                throwIndexError("startIndex", Integer.valueOf(startIndex), "< 0");
            if (count < 0)
                throwIndexError("count", Integer.valueOf(count), "count is negative.");
            // The backward search starts at inner index start + startIndex and covers count
            // elements.
            int result = inner.lastIndexOf(value, start + startIndex, count);
            if (result == -1)
                return -1;
            return result - start;
        }

        @Override
        public void insertItem(int index, Object value) {
            checkVersion();
            if (index < 0 || index > rangeCount)
                throwIndexError("index", Integer.valueOf(index), "Index must be >= 0 and <= Count.");

            inner.insertItem(start + index, value);
            rangeCount++;
            expectedVersion = inner.getVersion();
        }

        @Override
        public void insertRange(int index, ArcTo c) {
            checkVersion();
            if (index < 0 || index > rangeCount)
                throwIndexError("index", Integer.valueOf(index), "Index must be >= 0 and <= Count.");
            // The window grows by the source size, since the inserted elements land inside it.
            inner.insertRange(start + index, c);
            rangeCount += c.size();
            expectedVersion = inner.getVersion();
        }

        @Override
        public void removeItem(Object item) {
            checkVersion();
            // Both indexOf and removeAt work in view indices, and removeAt does its own version
            // check and update before the final refresh.
            int i = indexOf(item);
            if (i > -1)
                removeAt(i);
            expectedVersion = inner.getVersion();
        }

        @Override
        public void removeAt(int index) {
            checkVersion();
            if (index < 0 || index >= rangeCount)
                throwIndexError("index", Integer.valueOf(index), "Index must be >= 0 and <= Count.");
            inner.removeAt(start + index);
            rangeCount--;
            expectedVersion = inner.getVersion();
        }

        @Override
        public void removeRange(int index, int count) {
            checkVersion();
            checkRange(index, count, rangeCount);
            inner.removeRange(start + index, count);
            rangeCount -= count;
            expectedVersion = inner.getVersion();
        }

        @Override
        public void reverse() {
            // Covers the whole window, so elements of inner outside it keep their positions.
            reverse(0, rangeCount);
        }

        @Override
        public void reverse(int index, int count) {
            checkVersion();
            checkRange(index, count, rangeCount);
            inner.reverse(start + index, count);
            expectedVersion = inner.getVersion();
        }

        @Override
        public void copyTo(SystemArray array) {
            copyTo(array, 0);
        }

        @Override
        public void copyTo(SystemArray array, int index) {
            copyTo(0, array, index, rangeCount);
        }

        @Override
        public void copyTo(int index, SystemArray array, int arrayIndex, int count) {
            // Bounds are checked against the window and the start is then translated; no version
            // check is made for copies.
            checkRange(index, count, rangeCount);
            inner.copyTo(start + index, array, arrayIndex, count);
        }

        @Override
        public ItemCollection getEnumerator() {
            // Enumerates inner directly over the window's absolute range, so the enumerator checks
            // inner's version, not this view's.
            return getRange(0, rangeCount);
        }

        @Override
        public ItemCollection getRange(int index, int count) {
            checkRange(index, count, rangeCount);
            return inner.getRange(start + index, count);
        }

        @Override
        public ObjectArrayList slice(int index, int count) {
            checkRange(index, count, rangeCount);
            // Builds a view over this view, so its indices are offset first by its own start and
            // then by this view's start.
            return new ArrayListRange(this, index, count);
        }

        @Override
        public void addRange(ArcTo c) {
            checkVersion();
            // Appends right after the window's last element in inner, the same position that
            // addItem uses.
            inner.insertRange(start + rangeCount, c);
            rangeCount += c.size();
            expectedVersion = inner.getVersion();
        }

        @Override
        public void sort() {
            // All three sort overloads end in the ranged one, which checks the version and sorts
            // only the window in inner.
            sort(Comparer.defaultComparer);
        }

        @Override
        public void sort(Comparator comparer) {
            sort(0, rangeCount, comparer);
        }

        @Override
        public void sort(int index, int count, Comparator comparer) {
            checkVersion();
            checkRange(index, count, rangeCount);
            inner.sort(start + index, count, comparer);
            expectedVersion = inner.getVersion();
        }

        @Override
        public Object[] toArray() {
            Object[] res = new Object[rangeCount];
            // Copies the window straight out of inner from absolute index start.
            inner.copyTo(start, SystemArray.wrap(res), 0, rangeCount);
            return res;
        }

        @Override
        public SystemArray toTypedArray(ClrType type) {
            SystemArray res = SystemArray.createArray(type, rangeCount);
            inner.copyTo(start, res, 0, rangeCount);
            return res;
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }

    }

    /**
     * Enumerates a list in the .NET MoveNext/Current style: hasNext advances and loads the
     * element, next returns it without moving, and reset rewinds; a version mismatch makes hasNext
     * and reset throw.
     */
    static final class ArrayEnumerator implements ItemCollection, DeepCloneable, Cloneable {

        /**
         * Used only by clone, which fills every field itself.
         */
        private ArrayEnumerator() {
        }

        private ObjectArrayList list;
        private Object current;
        private int index;
        private int listVersion;

        /**
         * Sentinel compared by identity, because null is a legal element and so cannot mark that
         * there is no current element.
         */
        static Object NOT_STARTED = new Object();

        public ArrayEnumerator(ObjectArrayList list) {
            this.list = list;
            // Index -1 means positioned before the first element; next uses it to tell the
            // not-started state from the ended one.
            index = -1;
            listVersion = list.getVersion();
            current = NOT_STARTED;
        }

        @Override
        public Object deepClone(){
            return cloneEnumerator();
        }

        @Override
        public boolean hasNext() {
            // Each call moves one position: on a two-element list the calls leave index at 0, 1
            // and then 2, returning true, true and false, and the last call sets current to the
            // sentinel.
            if (listVersion != list.getVersion())
                throw new java.lang.IllegalStateException("List has changed.");
            if (++index < list.size()) {
                current = list.get_Item(index);
                return true;
            }
            current = NOT_STARTED;
            return false;
        }

        @Override
        public Object next() {
            // Throws while no element is loaded, distinguishing index -1 from an index that has
            // run past the end.
            if (current == NOT_STARTED) {
                if (index == -1)
                    throw new java.lang.IllegalStateException("Enumerator not started");
                else
                    throw new java.lang.IllegalStateException("Enumerator ended");
            } else
                return current;
        }

        @Override
        public void reset() {
            if (listVersion != list.getVersion())
                throw new java.lang.IllegalStateException("List has changed.");
            // Rewinds to before the first element; a changed list makes this throw rather than
            // restart.
            current = NOT_STARTED;
            index = -1;
        }

        protected Object cloneEnumerator() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                // Turns the checked exception into an unchecked one; the clone below builds its
                // copy directly.
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // The copy shares the list but keeps its own position and recorded version, so the two
            // enumerators can advance independently.
            ArrayEnumerator res = new ArrayEnumerator();
            res.list = list;
            res.current = current;
            res.index = index;
            res.listVersion = listVersion;
            return res;
        }

        @Override
        public void remove() {
            // Removal through this enumerator is not supported and always throws.
            throw new FontFormatException2();
        }

    }

    /**
     * Enumerates a window of a list in the same hasNext-then-next style as ArrayEnumerator, using
     * null as the no-element marker instead of a sentinel.
     */
    private static final class ArrayRangeEnumerator implements ItemCollection, DeepCloneable, Cloneable {

        private ArrayRangeEnumerator() {
        }

        private Object current;
        private ObjectArrayList list;
        /**
         * end holds the first index of the window, count its length, and index the current
         * absolute position.
         */
        private int index, end, count;
        private int version;

        @Override
        public Object deepClone(){
            return cloneEnumerator();
        }


        public ArrayRangeEnumerator(ObjectArrayList list, int startIndex, int count) {
            this.list = list;
            this.end = startIndex;
            this.count = count;
            // Positioned one before the window so that the first hasNext lands on its first
            // element.
            index = end - 1;
            current = null;
            version = list.getVersion();
        }

        @Override
        public Object next() {
            // Only the before-start state is rejected; once the window is exhausted, next keeps
            // returning the last element that was read.
            if (index == end - 1)
                throw new java.lang.IllegalStateException("Enumerator unusable (Reset pending, or past end of array.");
            return current;
        }

        @Override
        public boolean hasNext() {
            if (list.getVersion() != version)
                throw new java.lang.IllegalStateException("List has changed.");
            index++;
            // The offset from the window start is compared with count: with end 2 and count 3,
            // indices 2, 3 and 4 give true and index 5 gives false.
            if (index - end < count) {
                current = list.get_Item(index);
                return true;
            } else
                return false;
        }

        /**
         * Unlike hasNext, reset does not check the version.
         */
        @Override
        public void reset() {
            current = null;
            index = end - 1;
        }

        protected Object cloneEnumerator() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // Copies every field, so the clone continues from the same position over the same
            // list.
            ArrayRangeEnumerator res = new ArrayRangeEnumerator();
            res.current = current;
            res.list = list;
            res.index = index;
            res.end = end; 
            res.count = count;
            res.version = version;
            return res;
        }

        @Override
        public void remove() {
            throw new FontFormatException2();
        }


    }

    /**
     * java.util-style iterator over the enclosing list, built on size() and get_Item; it keeps no
     * version, so changes are noticed only when an index falls out of range.
     */
    private class ArrayIterator implements Iterator {

        /**
         * Index of the element that the next call to next will return.
         */
        int position;
        /**
         * Index of the element last returned by next or previous, or -1 when there is none or it
         * has already been removed.
         */
        int lastIndex = -1;

        @Override
        public boolean hasNext() {
            // Does not advance, unlike the enumerator's hasNext, so it can be called any number of
            // times.
            return position != size();
        }

        @Override
        public Object next() {
            int i = position;
            if (i >= size())
                throw new NoSuchElementException();
            position = i + 1;
            return ObjectArrayList.this.get_Item(lastIndex = i);
        }

        @Override
        public void remove() {
            if (lastIndex < 0)
                throw new IllegalStateException();
            try {
                ObjectArrayList.this.remove(lastIndex);
                // The removed element's successors shift left by one, so the cursor moves back to
                // its index to avoid skipping the next element.
                position = lastIndex;
                lastIndex = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

    }

    /**
     * Adds backward movement and in-place editing to the forward iterator, with position lying
     * between the element previous would return and the one next would return.
     */
    private class ArrayListIterator extends ArrayIterator implements ListIterator {

        ArrayListIterator(int index) {
            super();
            position = index;
        }

        @Override
        public boolean hasPrevious() {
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
        public Object previous() {
            int i = position - 1;
            if (i < 0)
                throw new NoSuchElementException();
            // An index at or past size() means the list shrank after this iterator last moved.
            if (i >= size())
                throw new ConcurrentModificationException();
            position = i;
            return ObjectArrayList.this.get_Item(lastIndex = i);
        }

        @Override
        public void set(Object o) {
            // set is allowed only after a next or previous call that has not been followed by
            // remove or add.
            if (lastIndex < 0)
                throw new IllegalStateException();
            try {
                // Writes through set_Item, so the version is raised as for any other element write.
                ObjectArrayList.this.set_Item(lastIndex, o);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public void add(Object o) {
            try {
                int i = position;
                ObjectArrayList.this.add(i, o);
                // Moving past the new element means the following next returns the element that
                // was there before; clearing lastIndex makes set and remove wait for another next
                // or previous.
                position = i + 1;
                lastIndex = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

}
