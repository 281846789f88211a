/*
 * Keeps an ordered, growable list in an array whose first count slots hold the elements, and
 * exposes it both through its own index-based methods and through java.util.List. Every mutating
 * method bumps a version counter. Enumerators copy that counter when created and compare it on
 * each step, so iterating a list that has changed throws. Most standard List methods are built on
 * the index methods; for example add(int, T) calls insert, and remove(int) reads with getAt and
 * then calls removeAt. A nested subclass returned by wrap runs the same operations on a caller's
 * List with its own counter, and ListCursor with its base walks the array directly for
 * listIterator.
 */
package com.belvovio.viewer.internal.collections7;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayHelper2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.GenericComparer;
import com.belvovio.viewer.internal.arrays.NonSerializedField;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Predicate;
import com.belvovio.viewer.internal.enumeration.Cursor;
import com.belvovio.viewer.internal.layout6.ArgumentException2;
import com.belvovio.viewer.internal.layout6.ArgumentNullException3;
import com.belvovio.viewer.internal.layout6.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.layout6.InvalidOperationException2;
import com.belvovio.viewer.internal.layout6.NotImplementedException2;
import com.belvovio.viewer.internal.reflection4.Container2;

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
 * Removal paths null every slot they vacate past count, so the array keeps no references to
 * removed elements.
 */
@CalendarMarker
public class VersionedList<T> implements IndexedList<T>, List<T>
{
    /**
     * Backing store; its length is the capacity and may exceed count. It starts as the shared
     * emptyArray until the first growth replaces it.
     */
    private Object[] items;
    /**
     * Number of live elements, never more than items.length.
     */
    private int count;
    /**
     * Change counter read by VersionedEnumerator through getVersion; each mutating method
     * increments it.
     */
    private int version;
    /**
     * Returned by getSyncRoot; each list gets its own object, distinct from the list instance.
     */
    @NonSerializedField
    private final Object syncRoot = new Object();
    /**
     * Zero-length array shared by all lists created empty. It is never written to, because addItem
     * and insert see count == length (0 == 0) and grow into a new array first.
     */
    static Object[] emptyArray = new Object[0];

    public VersionedList()
    {
        this.items = emptyArray;
    }

    public VersionedList(ItemCollection<T> collection)
    {
        this((Iterable) collection);
    }

    public VersionedList(Iterable<T> collection)
    {
        if (collection == null)
            throw new ArgumentNullException3("collection");

        this.items = emptyArray;
        appendAll(collection);
    }

    /**
     * Preallocates capacity slots while count stays 0, so getAt still rejects every index until
     * elements are added.
     */
    public VersionedList(int capacity)
    {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException2("Parameter name: capacity");

        this.items = new Object[capacity];
    }

    /**
     * Adopts the given array without copying. getRange passes a freshly filled array, so the new
     * list is its only owner; the version starts at 0.
     */
    private VersionedList(T[] items, int count)
    {
        this.items = items;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    protected int getVersion()
    {
        return version;
    }

    /**
     * Grows only when full; because ensureCapacity at least doubles, a long run of appends copies
     * the array only a few times.
     */
    @Override
    public void addItem(T item)
    {
        if (count == items.length)
            ensureCapacity(1);

        items[count++] = item;
        version++;
    }

    /**
     * The new capacity is the largest of double the current, 4 and the required size. With 4 slots
     * full, adding 1 gives max(8, 4, 5) = 8; an empty array grows to 4.
     */
    private void ensureCapacity(int additional)
    {
        int required = count + additional;
        if (required > items.length)
            setCapacity(Math.max(Math.max(getCapacity() * 2, 4), required));
    }

    /**
     * The sum is taken in long so an index near Integer.MAX_VALUE plus a count cannot wrap
     * negative and pass. For example, index 2 and count 3 on a 4-element list give 5 > 4 and fail.
     */
    private void checkRange(int index, int count)
    {
        if (index < 0)
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        if (count < 0)
            throw new ArgumentOutOfRangeException2("Parameter name: count");
        if ((long) index + (long) count > (long) this.count)
            throw new ArgumentException2("index and count exceed length of list");
    }

    /**
     * Each element goes through addItem, so the version rises once per element.
     */
    private void appendAll(Iterable<T> collection)
    {
        for (T item1 : collection)
            addItem(item1);
    }

    /**
     * Copying into a new list first gives a snapshot, so addRange(this) appends the current
     * elements once instead of iterating this list while appending to it, which its enumerator
     * would reject. One extra version step follows the per-element ones.
     */
    public void addRange(Iterable<T> collection)
    {
        if (collection == null)
            throw new ArgumentNullException3("collection");

        appendAll(new VersionedList<T>(collection));
        version++;
    }

    /**
     * The version rises once per element and then once more.
     */
    public void addArray(T[] array)
    {
        if (array == null)
            throw new ArgumentNullException3("collection");

        for (T item : array)
            addItem(item);

        version++;
    }

    /**
     * Binary search over the first count slots, so it assumes they are sorted. A missing item
     * yields whatever ArrayHelper2.binarySearch returns for that case.
     */
    public int indexOfItem(T item)
    {
        return ArrayHelper2.binarySearch(items, 0, count, item);
    }

    @Override
    public void clear()
    {
        BaseArray.clearObjects(items, 0, items.length);
        count = 0;
        version++;
    }

    /**
     * Copies count elements to the start of array; the array must already have room for them.
     */
    public void copyTo(T[] array)
    {
        BaseArray.copyObjects(items, 0, array, 0, count);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex)
    {
        BaseArray.copyObjects(items, 0, array, arrayIndex, count);
    }

    /**
     * Null is returned both when nothing matches and when the first match is itself null.
     */
    public T find(Predicate<T> match)
    {
        checkPredicate(match);
        int index = findIndex(0, count, match);
        return (index != -1) ? (T) items[index] : null;
    }

    static <T> void checkPredicate(Predicate<T> match)
    {
        if (match == null)
            throw new ArgumentNullException3("match");
    }

    /**
     * Linear scan of startIndex up to but not including startIndex + count; callers pass ranges
     * inside the live slots.
     */
    private int findIndex(int startIndex, int count, Predicate<T> match)
    {
        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; ++i)
        {
            if (match.test((T) items[i]))
                return i;
        }

        return -1;
    }

    /**
     * The enumerator captures the current version, so any later change makes its next hasNext or
     * reset throw.
     */
    @SuppressWarnings("unchecked")
    public VersionedEnumerator<T> createEnumerator()
    {
        return new VersionedEnumerator<T>(this);
    }

    /**
     * Returns an independent copy of the slice, not a view. getRange(1, 2) on [a, b, c, d] yields
     * a new list [b, c] with capacity 2.
     */
    public VersionedList<T> getRange(int index, int count)
    {
        checkRange(index, count);
        Object[] temp = new Object[count];
        BaseArray.copyObjects(items, index, temp, 0, count);
        return new VersionedList<T>((T[]) temp, count);
    }

    /**
     * The search covers only the first count slots; removeItem relies on it to find its target.
     */
    @Override
    public int indexOf5(T item)
    {
        return BaseArray.indexOfArrayRange(items, item, 0, count);
    }

    // Moves the tail starting at index by shift slots; a negative shift removes elements.
    private void shiftAt(int index, int shift)
    {
        // For removal, the copy source starts past the removed slots. removeAt(1) on 5 elements
        // turns index into 2 and copies items[2..4] down to items[1..3].
        if (shift < 0)
            index -= shift;

        // Inserting at the end (index == count) needs no move. insert(1, x) on 3 elements moves
        // items[1..2] to items[2..3], so the caller must already have made room.
        if (index < count)
            BaseArray.copyObjects(items, index, items, index + shift, count - index);

        count += shift;
        // After a removal, the vacated slots now past count are nulled.
        if (shift < 0)
            BaseArray.clearObjects(items, count, -shift);
    }

    /**
     * Accepts 0 through count inclusive, the positions where an insertion may go.
     */
    private void checkIndex(int index)
    {
        if (!(index >= 0 && (long) index <= (long) count))
            throw new ArgumentOutOfRangeException2("Parameter name: index");
    }

    /**
     * Room is made before shifting because shiftAt writes one slot past the current count.
     */
    @Override
    public void insert(int index, T item)
    {
        checkIndex(index);
        if (count == items.length)
            ensureCapacity(1);

        shiftAt(index, 1);
        items[index] = item;
        version++;
    }

    /**
     * Inserts a copy of the list into itself at index. The snapshot is taken before any shifting,
     * so the copied block is the original contents: [a, b] at index 1 becomes [a, a, b, b].
     * ensureCapacity(count) reserves room for the doubled size, and insertRange bumps the version
     * afterwards.
     */
    void insertSelf(int index)
    {
        Object[] self = new Object[count];
        copyToTArray((T[]) self, 0);
        ensureCapacity(count);
        shiftAt(index, self.length);
        BaseArray.copyObjects(self, 0, items, index, self.length);
    }

    /**
     * Self-insertion takes the snapshot path because inserting while iterating this same list
     * would trip its enumerator. One version step follows those already made by insert.
     */
    public void insertRange(int index, Iterable<T> collection)
    {
        if (collection == null)
            throw new ArgumentNullException3("collection");

        checkIndex(index);
        if (collection == this)
            insertSelf(index);
        else
            insertItems(index, collection);

        version++;
    }

    /**
     * index++ puts each element right after the previous one, keeping the source order.
     */
    private void insertItems(int index, Iterable<T> collection)
    {
        for (T item1 : collection)
            insert(index++, item1);
    }

    /**
     * The empty check keeps the start index from becoming -1. Otherwise the search starts at the
     * last live slot and spans all count elements.
     */
    @Override
    public int lastIndexOf(Object item)
    {
        if (count == 0)
            return -1;

        return ArrayHelper2.lastIndexOf(items, item, count - 1, count);
    }

    /**
     * Removes only the first equal element, found through indexOf5.
     */
    @Override
    public boolean removeItem(T item)
    {
        int index = indexOf5(item);
        if (index != -1)
            removeAt(index);

        return (index != -1);
    }

    /**
     * Compacts in place. If the first loop finds no match, neither the list nor the version
     * changes. For [a, b, c, d] removing b and d, current stops at 1, c moves to slot 1, d is
     * skipped, slots 2..3 are nulled, count becomes 2 and the method returns 2.
     */
    public int removeMatching(Predicate<T> match)
    {
        checkPredicate(match);
        int i = 0;
        int current = 0;
        while (current < count)
        {
            if (match.test((T) items[current]))
                break;

            ++current;
        }

        if (current == count)
            return 0;

        // A single version step covers the whole batch of removals.
        version++;
        i = current + 1;
        while (i < count)
        {
            if (!match.test((T) items[i]))
                items[current++] = items[i];

            ++i;
        }

        // Here i equals the old count, so i - current is the number removed, and those tail slots
        // are cleared.
        if (i - current > 0)
            BaseArray.clearObjects(items, current, i - current);

        count = current;
        return i - current;
    }

    /**
     * The bound is strict, unlike checkIndex. shiftAt has already nulled the vacated slot before
     * the extra clear.
     */
    @Override
    public void removeAt(int index)
    {
        if (!(index >= 0 && (long) index < (long) count))
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        
        shiftAt(index, -1);
        BaseArray.clearObjects(items, count, 1);
        version++;
    }

    /**
     * A zero count passes checkRange and leaves both list and version untouched. removeRange(1, 2)
     * on [a, b, c, d] moves d to slot 1 and gives [a, d].
     */
    public void removeRange(int index, int count)
    {
        checkRange(index, count);
        if (count > 0)
        {
            shiftAt(index, -count);
            BaseArray.clearObjects(items, this.count, count);
            version++;
        }
    }

    public void reverse()
    {
        ArrayHelper2.reverse(items, 0, count);
        version++;
    }

    public void reverseRange(int index, int count)
    {
        checkRange(index, count);
        ArrayHelper2.reverse(items, index, count);
        version++;
    }

    /**
     * Elements must be mutually Comparable, or Arrays.sort throws ClassCastException. Only the
     * live slots are sorted, so the null tail never reaches a comparison.
     */
    @SuppressWarnings("unchecked")
    public void sortNatural()
    {
        Arrays.sort(items, 0, count);
        version++;
    }

    /**
     * A null comparator makes Arrays.sort fall back to natural ordering.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void sort(Comparator<? super T> comparer)
    {
        Arrays.sort((T[]) items, 0, count, (Comparator<? super T>) comparer);
        version++;
    }

    /**
     * Wraps the GenericComparer in ArrayHelper2.ComparatorAdapter so Arrays.sort can use it.
     */
    public void sortWith(GenericComparer<T> comparison)
    {
        if (comparison == null)
            throw new ArgumentNullException3("comparison");

        Arrays.sort((T[]) items, 0, count, new ArrayHelper2.ComparatorAdapter(comparison));
        version++;
    }

    /**
     * Follows the List.toArray(T[]) contract. A too-short array is replaced by a new one of the
     * same runtime type, and a longer one gets null right after the last element.
     */
    @Override
    public <T> T[] toArray(T[] array)
    {
        if (array.length < count)
            
            return (T[]) Arrays.copyOf(items, count, array.getClass());

        System.arraycopy(items, 0, array, 0, count);
        if (array.length > count)
            array[count] = null;

        return array;
    }

    public int getCapacity()
    {
        return items.length;
    }

    /**
     * Both sides are compared as unsigned 32-bit values. Shrinking to exactly count is allowed,
     * and Arrays.copyOf fills any new slots with null.
     */
    public void setCapacity(int value)
    {
        if ((value & 0xffffffffL) < (count & 0xffffffffL))
            throw new ArgumentOutOfRangeException2();

        items = Arrays.copyOf(items, value);
    }

    @Override
    public int size()
    {
        return count;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getAt(int index)
    {
        // The unsigned comparison also rejects negative indexes in the same test: -1 reads as
        // 4294967295, which is never below count.
        if ((index & 0xffffffffL) >= (count & 0xffffffffL))
        {
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        }
        
        return (T) items[index];
    }

    @Override
    public void setAt(int index, T value)
    {
        // checkIndex admits count, so the next test excludes it, leaving 0 through count - 1.
        checkIndex(index);
        if (index == (long) count)
            throw new ArgumentOutOfRangeException2("Parameter name: index");

        items[index] = value;
        version++;
    }

    /**
     * Only zero-based, single-dimension targets are accepted. The count elements land in array
     * starting at arrayIndex.
     */
    public void copyToArray(BaseArray array, int arrayIndex)
    {
        if (array == null)
            throw new ArgumentNullException3("array");

        if (array.getRank() > 1 || array.getLowerBound(0) != 0)
            throw new ArgumentException2("Array must be zero based and single dimentional\r\nParameter name: array");

        BaseArray.copyArrayRange(BaseArray.wrap(items), 0, array, arrayIndex, count);
    }

    public Object getSyncRoot()
    {
        return syncRoot;
    }

    @Override
    public boolean isEmpty()
    {
        return (count == 0);
    }

    /**
     * Null is matched by identity. Other values use the argument's equals against each live slot.
     */
    @Override
    public boolean contains(Object o)
    {
        if (o == null) {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return true;
            return false;
        } else {
            for (int i = 0; i < count; i++)
                if (o.equals(items[i]))
                    return true;
            return false;
        }
    }

    /**
     * Same rule as contains, with a typed argument.
     */
    @Override
    public boolean containsItem(T item)
    {
        if (item == null) {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return true;
            return false;
        } else {
            for (int i = 0; i < count; i++)
                if (item.equals(items[i]))
                    return true;
            return false;
        }
    }


    /**
     * The copy is sized to count, so spare capacity never appears in the result.
     */
    @Override
    public Object[] toArray()
    {
        final Object[] datacopy = new Object[count];
        System.arraycopy(items, 0, datacopy, 0, count);
        return datacopy;
    }

    /**
     * addItem always raises count by one, so this returns true.
     */
    @Override
    public boolean add(T t)
    {
        final int oldCount = count;
        addItem(t);
        return oldCount != count;
    }

    /**
     * Unchecked cast. The result comes from comparing count before and after, so it is true only
     * if an element was removed.
     */
    @Override
    public boolean remove(Object o)
    {
        final int oldCount = count;
        removeItem((T) o);
        return oldCount != count;
    }

    @Override
    public boolean containsAll(Collection<?> c)
    {
        for (Object o : c)
            if (!contains(o))
                return false;

        return true;
    }

    /**
     * Copying c first gives a snapshot, so addAll(this) appends each current element once. Each
     * element is inserted at the end in c's order.
     */
    @Override
    public boolean addAll(Collection<? extends T> c)
    {
        int idx = size();
        final int oldCount = size();
        for (T t : new ArrayList<T>(c))
            insert(idx++, t);

        return oldCount != size();
    }

    /**
     * Each element goes right after the previous one. insert validates the index on the first
     * element, and an empty c returns false without any check.
     */
    @Override
    public boolean addAll(int index, Collection<? extends T> c)
    {
        int idx = index;
        final int oldCount = size();
        for (T t : new ArrayList<T>(c))
            insert(idx++, t);

        return oldCount != size();
    }

    /**
     * The inner loop repeats until remove finds nothing, so every occurrence of each element in c
     * goes.
     */
    @Override
    public boolean removeAll(Collection<?> c)
    {
        final int oldCount = size();
        for (Object o : c)
            while (remove(o)) {
            }

        return oldCount != size();
    }

    /**
     * Iterates a snapshot because removals shift elements. Each snapshot element not in c removes
     * one occurrence, so duplicates are all removed.
     */
    @Override
    public boolean retainAll(Collection<?> c)
    {
        final int oldCount = size();
        for (Object t : toArray()) {
            if (!c.contains(t))
                remove(t);
        }

        return oldCount != size();
    }

    @Override
    public T get(int index)
    {
        return getAt(index);
    }

    /**
     * getAt validates the index and captures the old value before setAt writes.
     */
    @Override
    public T set(int index, T element)
    {
        final T res = getAt(index);
        setAt(index, element);
        return res;
    }

    @Override
    public void add(int index, T element)
    {
        insert(index, element);
    }

    @Override
    public T remove(int index)
    {
        // The element is read first because removeAt nulls its slot.
        final T res = getAt(index);
        removeAt(index);
        return res;
    }

    /**
     * Mirrors contains but returns the first matching position.
     */
    @Override
    public int indexOf(Object o)
    {
        if (o == null) {
            for (int i = 0; i < count; i++)
                if (items[i]==null)
                    return i;
        } else {
            for (int i = 0; i < count; i++)
                if (o.equals(items[i]))
                    return i;
        }
        return -1;
    }

    @Override
    public ListIterator listIterator()
    {
        return new ListCursor(0);
    }

    @Override
    public ListIterator listIterator(int index)
    {
        return new ListCursor(index);
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex)
    {
        // The span toIndex - fromIndex becomes the count. A toIndex below fromIndex gives a
        // negative count, which checkRange rejects. The result is a view backed by this list.
        checkRange(fromIndex, toIndex - fromIndex);
        // AbstractList's own subList adds the offset, so view index 0 maps to fromIndex of this
        // list.
        return new AbstractList<T>() {
            @Override
            public T get(int index)
            {
                return VersionedList.this.get(index);
            }

            @Override
            public int size()
            {
                return VersionedList.this.size();
            }

            @Override
            public T set(int index, T element)
            {
                return VersionedList.this.set(index, element);
            }

            @Override
            public void add(int index, T element)
            {
                VersionedList.this.add(index, element);
            }

            @Override
            public T remove(int index)
            {
                return VersionedList.this.remove(index);
            }
        }.subList(fromIndex, toIndex);
    }

    /**
     * Runs every list operation against a caller-supplied List rather than the inherited array,
     * and counts changes in version5. Overriding getVersion points enumerators at version5.
     */
    static class WrappedList<T> extends VersionedList<T>
    {
        private final List<T> wrapped;
        /**
         * Change counter for the wrapped list, read through getVersion.
         */
        private int version5;

        /**
         * Wraps a new, empty ArrayList; the inherited array stays empty.
         */
        public WrappedList()
        {
            wrapped = new ArrayList<T>();
        }

        /**
         * Copies the elements into the inherited array through super.addItem, which skips the
         * override while wrapped is still unset. It then keeps a reference to the given list, so
         * later changes appear in that list.
         */
        public WrappedList(final List<T> primitiveList)
        {
           super(primitiveList.size());
           for (Object itm : primitiveList)
              super.addItem((T)itm);

            wrapped = primitiveList;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected int getVersion() {
            return version5;
        }

        /**
         * Snapshot first, then each element goes through the overriding addItem into the wrapped
         * list.
         */
        @Override
        public void addRange(final Iterable<T> collection)
        {
            if (collection == null)
                throw new ArgumentNullException3("collection");

            appendAll(new VersionedList<T>(collection));
            version5++;
        }

        @Override
        public void addArray(T[] array)
        {
            if (array == null)
                throw new ArgumentNullException3("collection");

            for (T item : array)
                addItem(item);

            version5++;
        }

        /**
         * Binary search over a toArray copy, with the same sorted-order assumption as the base
         * method.
         */
        @Override
        public int indexOfItem(T item)
        {
            return ArrayHelper2.binarySearch(wrapped.toArray(), 0, wrapped.size(), item);
        }

        /**
         * Bounds are checked against wrapped.size() rather than the inherited count.
         */
        private void checkRange(int index, int count)
        {
            if (index < 0)
                throw new ArgumentOutOfRangeException2("Parameter name: index");
            if (count < 0)
                throw new ArgumentOutOfRangeException2("Parameter name: count");
            if ((long) index + (long) count > (long) this.wrapped.size())
                throw new ArgumentException2("index and count exceed length of list");
        }

        @Override
        public void copyTo(T[] array)
        {
            BaseArray.copyObjects(wrapped.toArray(), 0, array, 0, wrapped.size());
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex)
        {
            BaseArray.copyObjects(wrapped.toArray(), 0, array, arrayIndex, wrapped.size());
        }

        private int findIndex(int startIndex, int count, Predicate<T> match)
        {
            int endIndex = startIndex + count;
            for (int i = startIndex; i < endIndex; ++i)
            {
                if (match.test(wrapped.get(i)))
                    return i;
            }

            return -1;
        }

        static <T> void checkPredicate2(Predicate<T> match)
        {
            if (match == null)
                throw new ArgumentNullException3("match");
        }

        @Override
        public T find(Predicate<T> match)
        {
            checkPredicate2(match);
            int index = findIndex(0, wrapped.size(), match);
            return (index != -1) ? wrapped.get(index) : null;
        }

        // Validates an index in the range 0..size inclusive.
        private void ensureCapacity(int index)
        {
            if (!(index >= 0 && (long) index <= (long) wrapped.size()))
                throw new ArgumentOutOfRangeException2("Parameter name: index");
        }

        @Override
        @SuppressWarnings("unchecked")
        public VersionedEnumerator<T> createEnumerator()
        {
            return new VersionedEnumerator<T>(this);
        }

        /**
         * Returns a plain VersionedList copy of the slice, not another wrapper.
         */
        @Override
        @SuppressWarnings("unchecked")
        public VersionedList<T> getRange(int index, int count)
        {
            checkRange(index, count);
            final Object[] temp = new Object[count];
            BaseArray.copyObjects(wrapped.toArray(), index, temp, 0, count);
            return new VersionedList<T>((T[]) temp, count);
        }

        @Override
        public int indexOf5(T item)
        {
            return wrapped.indexOf(item);
        }

        @Override
        public int lastIndexOf(Object item)
        {
            if (wrapped.size() == 0)
                return -1;

            return ArrayHelper2.lastIndexOf(wrapped.toArray(), item, wrapped.size() - 1, wrapped.size());
        }

        @Override
        public boolean removeItem(T item)
        {
            int index = indexOf5(item);
            if (index != -1)
                removeAt(index);

            return (index != -1);
        }

        @Override
        public <T1> T1[] toArray(T1[] array)
        {
            return wrapped.toArray(array);
        }

        /**
         * Reports the wrapped size as the capacity, since the wrapped list exposes no capacity.
         */
        @Override
        public int getCapacity()
        {
            return wrapped.size();
        }

        @Override
        public void setCapacity(int value)
        {
            if ((value & 0xffffffffL) < (wrapped.size() & 0xffffffffL))
                throw new ArgumentOutOfRangeException2();

            // Capacity is reported as size, so raising it only reserves room when the wrapped list
            // is an ArrayList; size and contents stay the same.
            if (wrapped instanceof ArrayList)
                ((ArrayList<T>) wrapped).ensureCapacity(value);
        }

        @Override
        public int size()
        {
            return wrapped.size();
        }

        @Override
        public T getAt(int index)
        {
            return wrapped.get(index);
        }

        @Override
        public void copyToArray(BaseArray array, int arrayIndex)
        {
            if (array == null)
                throw new ArgumentNullException3("array");

            if (array.getRank() > 1 || array.getLowerBound(0) != 0)
                throw new ArgumentException2("Array must be zero based and single dimentional\r\nParameter name: array");

            BaseArray.copyArrayRange(BaseArray.wrap(wrapped.toArray()), 0, array, arrayIndex, wrapped.size());
        }

        /**
         * Locks on the wrapper itself rather than a separate object.
         */
        @Override
        public Object getSyncRoot()
        {
            return this;
        }

        @Override
        public boolean isEmpty()
        {
            return (size() == 0);
        }

        @Override
        public boolean contains(Object o)
        {
            final int count = wrapped.size();
            if (o == null) {
                for (int i = 0; i < count; i++)
                    if (get(i)==null)
                        return true;
                return false;
            } else {
                for (int i = 0; i < count; i++)
                    if (o.equals(get(i)))
                        return true;
                return false;
            }
        }

        @Override
        public boolean containsItem(T item)
        {
            final int count = wrapped.size();
            if (item == null) {
                for (int i = 0; i < count; i++)
                    if (wrapped.get(i) == null)
                        return true;
                return false;
            } else {
                for (int i = 0; i < count; i++)
                    if (item.equals(wrapped.get(i)))
                        return true;
                return false;
            }
        }

        @Override
        public Object[] toArray()
        {
            return wrapped.toArray();
        }

        /**
         * version5 rises before delegating, so it counts the call even when wrapped.add returns
         * false.
         */
        @Override
        public boolean add(T t)
        {
            version5++;
            return wrapped.add(t);
        }

        @Override
        public boolean remove(Object o)
        {
            version5++;
            return wrapped.remove(o);
        }

        @Override
        public boolean containsAll(Collection<?> c)
        {
            return wrapped.containsAll(c);
        }

        @Override
        public boolean addAll(Collection<? extends T> c)
        {
            version5++;
            return wrapped.addAll(c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> c)
        {
            version5++;
            return wrapped.addAll(index, c);
        }

        /**
         * version5 rises whether or not anything was removed.
         */
        @Override
        public boolean removeAll(Collection<?> c)
        {
            version5++;
            return wrapped.removeAll(c);
        }

        @Override
        public boolean retainAll(Collection<?> c)
        {
            version5++;
            return wrapped.retainAll(c);
        }

        @Override
        public T get(int index)
        {
            return wrapped.get(index);
        }

        @Override
        public T set(int index, T element)
        {
            version5++;
            return wrapped.set(index, element);
        }

        @Override
        public void add(int index, T element)
        {
            version5++;
            wrapped.add(index, element);
        }

        @Override
        public T remove(int index)
        {
            version5++;
            return wrapped.remove(index);
        }

        @Override
        public int indexOf(Object o)
        {
            return wrapped.indexOf(o);
        }

        /**
         * These iterators come from the wrapped list and do not check version5.
         */
        @Override
        public ListIterator listIterator()
        {
            return wrapped.listIterator();
        }

        @Override
        public ListIterator listIterator(int index)
        {
            return wrapped.listIterator(index);
        }

        @Override
        public List<T> subList(int fromIndex, int toIndex)
        {
            return wrapped.subList(fromIndex, toIndex);
        }

        @Override
        public void addItem(T item)
        {
            wrapped.add(item);
            version5++;
        }

        @Override
        public void clear()
        {
            wrapped.clear();
            version5++;
        }

        @Override
        public void insert(int index, T item)
        {
            wrapped.add(index, item);
            version5++;
        }

        /**
         * For self-insertion, the snapshot taken with copyTo is inserted, so the loop does not
         * read the list it is growing.
         */
        @Override
        public void insertRange(int index, Iterable<T> collection)
        {
            if (collection == null)
                throw new ArgumentNullException3("collection");

            if (!(index >= 0 && (long) index <= (long) wrapped.size()))
                throw new ArgumentOutOfRangeException2("Parameter name: index");


            int idx = index;
            if (collection == this)
            {
                Object[] selfCollection = new Object[size()];
                copyTo((T[]) selfCollection);
                for (Object t : selfCollection)
                    wrapped.add(idx++, (T)t);
            }
            else
                for (T t : collection)
                    wrapped.add(idx++, t);

            version5++;
        }

        /**
         * Compacts with set and then trims the tail. For [a, b, c] removing a, b moves to slot 0
         * and c to slot 1, current ends at 2, and one remove of the last element leaves [b, c].
         */
        @Override
        public int removeMatching(Predicate<T> match)
        {
            checkPredicate2(match);
            int i = 0;
            int current = 0;
            int count = wrapped.size();
            while (current < count)
            {
                if (match.test(wrapped.get(current)))
                    break;

                ++current;
            }

            if (current == count)
                return 0;

            version5++;
            i = current + 1;
            while (i < count)
            {
                if (!match.test(wrapped.get(i)))
                    wrapped.set(current++, wrapped.get(i));

                ++i;
            }

            if (i - current > 0)
                for (int j = 0; j < i - current; j++)
                    wrapped.remove(wrapped.size() - 1);

            return i - current;
        }

        @Override
        public void removeAt(int index)
        {
            if (!(index >= 0 && (long) index < (long) this.wrapped.size()))
                throw new ArgumentOutOfRangeException2("Parameter name: index");

            wrapped.remove(index);
            version5++;
        }

        /**
         * Each remove at the same index shifts the rest left, so count removals delete the whole
         * block.
         */
        @Override
        public void removeRange(int index, int count)
        {
            checkRange(index, count);
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                    wrapped.remove(index);

                version5++;
            }
        }

        @Override
        public void reverse()
        {
            reverseRange(0, size());
        }

        /**
         * Swaps pairs from both ends inward. index 1 with count 4 swaps slots 1 with 4 and 2 with
         * 3; odd spans leave the middle in place.
         */
        @Override
        public void reverseRange(int index, int count)
        {
            checkRange(index, count);
            for (int i = index, j = index + count - 1; i < j; i++, j--)
            {
                T tmp = wrapped.get(i);
                wrapped.set(i, wrapped.get(j));
                wrapped.set(j, tmp);
            }

            version5++;
        }

        /**
         * A null comparator makes Collections.sort use natural ordering.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void sortNatural()
        {
            Collections.sort(wrapped, null);
            version5++;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void sort(Comparator<? super T> comparer)
        {
            Collections.sort(wrapped, comparer);
            version5++;
        }

        @Override
        public void sortWith(final GenericComparer<T> comparison)
        {
            if (comparison == null)
                throw new ArgumentNullException3("comparison");

            Collections.sort(wrapped, new Comparator<T>() {
                @Override
                public int compare(T o1, T o2)
                {
                    return comparison.compare(o1, o2);
                }
            });
            version5++;
        }

        @Override
        public void setAt(int index, T value)
        {
            // The helper admits size, so the next test excludes it.
            ensureCapacity(index);
            if (index == (long) wrapped.size())
                throw new ArgumentOutOfRangeException2("Parameter name: index");

            wrapped.set(index, value);
            version5++;
        }

        /**
         * Resolves ahead of the base method for calls in this class, routing each element through
         * the overriding addItem.
         */
        private void appendAll(Iterable<T> collection)
        {
            for (T item1 : collection)
                addItem(item1);
        }

        /**
         * All three iteration entry points return a VersionedEnumerator bound to this wrapper, so
         * each checks version5.
         */
        @Override
        public ItemEnumerator getEnumerator()
        {
            return createEnumerator();
        }

        @Override
        public Cursor getCursor() {
            return createEnumerator();
        }

        @Override
        public Iterator iterator()
        {
            return createEnumerator();
        }
    }

    /**
     * Holds a list, the next index, the version seen at creation and the element loaded by the
     * last successful hasNext.
     */
    @CalendarMarker
    public static class VersionedEnumerator<T> extends Container2 implements ItemEnumerator<T>
    {
        /**
         * An unbound enumerator gets an empty list, so it yields nothing.
         */
        private VersionedList<T> list = new VersionedList<T>();
        private int index;
        private int version;
        private T current;

        public VersionedEnumerator()
        {
        }

        /**
         * Records the list's version so later changes can be detected.
         */
        VersionedEnumerator(final VersionedList<T> list)
        {
            this();
            this.list = list;
            this.version = list.getVersion();
        }

        @Override
        public void dispose()
        {
        }

        @SuppressWarnings("unchecked")
        private void checkVersion()
        {
            if (version != list.getVersion())
                throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute.");
        }

        // Advances to the next element; next() returns the element reached.
        @Override
        public boolean hasNext()
        {
            boolean result;
            if (version == list.getVersion())
            {
                // Once past the last element, index becomes size + 1, which next treats as
                // finished. Further hasNext calls keep returning false while the version is
                // unchanged.
                if (index < 0)
                    result = false;
                else if (index < list.size())
                {
                    current = list.getAt(index++);
                    result = true;
                }
                else
                {
                    index = list.size() + 1;
                    result = false;
                }

            }
            else
                throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute.");

            return result;
        }

        @Override
        public void reset()
        {
            checkVersion();
            index = 0;
        }

        /**
         * Does no version check and returns the loaded element; calling it twice without hasNext
         * returns the same element.
         */
        @Override
        @SuppressWarnings("unchecked")
        public T next()
        {
            if (index < 0 || index >= list.size() + 1)
                throw new InvalidOperationException2("Enumeration has either not started or has already finished.");

            return current;
        }

        @Override
        public void remove() {
            throw new NotImplementedException2();
        }

        /**
         * Shares the list reference and copies position, version and current element.
         */
        public void copyTo(VersionedEnumerator<T> target)
        {
            target.list = list;
            target.index = index;
            target.version = version;
            target.current = current;
        }

        public VersionedEnumerator<T> copy()
        {
            VersionedEnumerator<T> result = new VersionedEnumerator<T>();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        /**
         * Two enumerators are equal when they share an equal list, position, version and current
         * element.
         */
        private boolean sameState(VersionedEnumerator target)
        {
            return ObjectUtils.equalsValue(target.list, list) && target.index == index && target.version == version && ObjectUtils.equalsValue(target.current, current);
        }

        @Override
        public boolean equals(final Object obj)
        {
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof VersionedEnumerator))
            {
                return false;
            }
            return sameState((VersionedEnumerator) obj);
        }

        @Override
        public int hashCode()
        {
            // hashCode combines the same fields as equals. For list hash h, index 2, version 5 and
            // a null current: ((h*31 + 2)*31 + 5)*31.
            int hash =  (list != null ? list.hashCode() : 0);
            hash = ((hash * 31) + index);
            hash = ((hash * 31) + version);
            hash = ((hash * 31) + (current != null ? current.hashCode() : 0));
            return hash;
        }

        @Override
        public Object Clone()
        {
            return copy();
        }
    }

    /**
     * cursor is the position next would return; hasPrevious is true anywhere past the start.
     */
    private class ListCursor extends ItemIterator<T> implements ListIterator<T> {

        ListCursor(int index) {
            super();
            cursor = index;
        }

        @Override
        public boolean hasPrevious() {
            return cursor != 0;
        }

        @Override
        public int nextIndex() {
            return cursor;
        }

        @Override
        public int previousIndex() {
            return cursor - 1;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T previous() {
            // With cursor 2 this returns items[1], moves cursor to 1 and sets lastIndex to 1, so a
            // following set replaces that element.
            int i = cursor - 1;
            if (i < 0)
                throw new NoSuchElementException();
            Object[] elementData = items;
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            cursor = i;
            return (T)elementData[lastIndex = i];
        }

        @Override
        public void set(T e) {
            // Needs a preceding next or previous; it writes through the list's set, which bumps
            // its version.
            if (lastIndex < 0)
                throw new IllegalStateException();
            try {
                VersionedList.this.set(lastIndex, e);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public void add(T e) {
            // Inserts at the cursor and steps past the new element. Clearing lastIndex means set
            // or remove needs a fresh next or previous.
            try {
                int i = cursor;
                VersionedList.this.add(i, e);
                cursor = i + 1;
                lastIndex = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Reads the enclosing list's count and items directly and does not check its version.
     */
    private class ItemIterator<T> implements Iterator<T> {

        int cursor;       // index of next element to return
        int lastIndex = -1; // index of last element returned; -1 if no such

        @Override
        public boolean hasNext() {
            return cursor != count;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T next() {
            int i = cursor;
            if (i >= count)
                throw new NoSuchElementException();
            // Throws if the backing array has become shorter than the cursor position.
            Object[] elementData = items;
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            cursor = i + 1;
            return (T)elementData[lastIndex = i];
        }

        @Override
        public void remove() {
            // After removal the following element shifts into lastIndex, so cursor moves back
            // there. Resetting lastIndex blocks a second remove without a new next.
            if (lastIndex < 0)
                throw new IllegalStateException();
            try {
                VersionedList.this.remove(lastIndex);
                cursor = lastIndex;
                lastIndex = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * A null argument gives null. The wrapper also copies the elements into its inherited array.
     */
    public static <T> VersionedList<T> wrap(final List<T> list)
    {
        if (list == null)
            return null;

        return new WrappedList<T>(list);
    }

    /**
     * Returns the same instance typed as List, without copying.
     */
    public static <T> List<T> asList(VersionedList<T> list)
    {
        return list;
    }

    /**
     * All three entry points return a fresh VersionedEnumerator, so for-each loops also fail once
     * the list changes.
     */
    @Override
    public ItemEnumerator getEnumerator()
    {
        return createEnumerator();
    }

    @Override
    public Cursor getCursor() {
        return createEnumerator();
    }

    @Override
    public Iterator iterator()
    {
        return createEnumerator();
    }
}
