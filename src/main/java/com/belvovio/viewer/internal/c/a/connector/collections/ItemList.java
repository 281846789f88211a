package com.belvovio.viewer.internal.c.a.connector.collections;

import com.belvovio.viewer.internal.core.platform.system.collections.ObjectEnumerator;
import com.belvovio.viewer.internal.core.platform.system.collections.objectmodel.ReadOnlyCollection;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.platform.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.platform.system.runtime.types.AsyncResult;
import com.belvovio.viewer.internal.core.platform.system.runtime.types.BarcodeSymbology;
import com.belvovio.viewer.internal.arrays2.Converter;
import com.belvovio.viewer.internal.core.platform.system.runtime.types.GradientSpec;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.platform.system.support.iterators.EnumeratorBase;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Growable array-backed list. Live items occupy items[0, count), and the removing methods keep the
 * slots past count null. version is bumped by content changes so that Enumerator can detect
 * modification.
 */
@ReflectedAttribute
public class ItemList<T> implements IList2<T>, List<T> {
    private Object[] items;
    private int count;

    /**
     * Only returned by getSyncRoot; the list never locks it, so callers that share the list must
     * synchronize on it themselves.
     */
    private final Object syncRoot = new Object();

    /**
     * Constructs new instance.
     */
    public ItemList()
    {
        items = emptyItems;
    }

    /**
     * Constructs new instance.
     * @param collection collection.
     */
    public ItemList(Enumerable<T> collection)
    {
        if (collection == null)
        {
            throw new ArgumentNullException3("collection");
        }

        items = emptyItems;
        addEnumerable(collection);
    }

    /**
     * Constructs new instance.
     * @param capacity initial capacity
     */
    public ItemList(int capacity)
    {
        // Capacity 0 is allowed; the first add then grows the array to 4.
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException2("Parameter name: capacity");
        }

        items = new Object[capacity];
    }

    /**
     * Shared zero-length array for empty lists. Growth replaces it through Arrays.copyOf, so it is
     * never written to.
     */
    static Object[] emptyItems = new Object[0];

    /**
     * Adopts the given array without copying, so the new list owns it; count must not exceed
     * items.length.
     */
    private ItemList(T[] items, int count)
    {
        this.items = items;
        this.count = count;
    }

    private int version;

    /**
     * Gets version of this list.
     * @return internal version of the list.
     */
    protected int getVersion()
    {
        return version;
    }


    /**
     * Adds item to this list.
     * @param item item to the list.
     */
    @Override
    public void addItem(T item)
    {
        // The array grows only when full; otherwise the next free slot past count is reused.
        if (count == items.length)
        {
            ensureCapacity(1);
        }
        items[count++] = item;
        version++;
    }


    private void ensureCapacity(int min)
    {
        int required = count + min;
        if (required > items.length)
        {
            // Grows to the largest of double the capacity, 4, and the required size. Capacity 0
            // becomes 4, a full 4 becomes 8, and a request for 20 on capacity 10 gives 20.
            setCapacity(Math.max(Math.max(getCapacity() * 2, 4), required));
        }
    }




    private void checkRange(int index, int length)
    {
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException2("Parameter name: count");
        }
        // Sums in unsigned 64-bit arithmetic so index + length cannot wrap. With index 2147483647
        // and length 2, an int sum would go negative and pass; the long sum 2147483649 exceeds
        // count and is rejected.
        if (((index & 0xffffffffL) + (length & 0xffffffffL)) > (count & 0xffffffffL))
        {
            throw new ArgumentException2("index and count exceed length of list");
        }
    }

    private void addEnumerable(Enumerable<T> collection)
    {
        Iterator<T> enumerator = collection.iterator();
        while (enumerator.hasNext())
        {
            addItem(enumerator.next());
        }
    }

    /**
     * Add range of elements to this collection.
     * @param collection range of the elements to put.
     */
    public void addRange(Enumerable<T> collection)
    {
        if (collection == null)
        {
            throw new ArgumentNullException3("collection");
        }

        // Copies the source first so that adding a list to itself works. Iterating this list while
        // addItem bumps its version would make its enumerator throw. [a, b] added to itself gives
        // [a, b, a, b].
        addEnumerable(new ItemList<>(collection));
        version++;
    }

    /**
     * Add range of elements to this collection.
     * @param collection range of the elements to put.
     */
    public void addRange(T[] collection)
    {
        if (collection == null)
        {
            throw new ArgumentNullException3("collection");
        }

        for (Object item : collection)
        {
            addItem((T)item);
        }
        // An extra bump on top of the per-item bumps, so even an empty array changes version.
        version++;
    }

    /**
     * Convert instance of the list to read only instance.
     * @return read only collection.
     */

    public ReadOnlyCollection<T> asReadOnly()
    {
        return new ReadOnlyCollection<T>(this);
    }

    /**
     * Search item in the list with binary search algorithm.
     * @param item item to search
     * @return index of the item if it exists in the collection otherwise a negative value.
     */
    public int binarySearch(T item)
    {
        return BarcodeSymbology.binarySearch(items, 0, count, item);
    }

    /**
     * Remove all elements from the list.
     */
    @Override
    public void clear()
    {
        // Clears the whole array, not just [0, count). version is bumped even if the list was
        // already empty.
        SystemArray.clear(items, 0, items.length);
        count = 0;
        version++;
    }


    public <TOutput> ItemList<TOutput> convertAll(Converter<T, TOutput> converter)
    {
        if (converter == null)
        {
            throw new ArgumentNullException3("converter");
        }


        // Preallocates exactly count slots so results go straight into list.items. count is set
        // only after every conversion has succeeded.
        ItemList<TOutput> list = new ItemList<TOutput>(count);

        for (int i = 0; i < count; i++)
        {
            list.items[i] = converter.transform((T)items[i]);
        }

        list.count = count;

        return list;
    }




    /**
     * Copy all elements of this collection to given array.
     * @param array array to copy to.
     */

    public void copyTo(T[] array)
    {
        SystemArray.copy(items, 0, array, 0, count);
    }

    /**
     * Copy all elements of this collection to given array.
     * @param array array to copy to.
     * @param arrayIndex index in the array to copy to rest of the elements of the list.
     */
    @Override
    public void copyToTArray(T[] array, int arrayIndex)
    {
        SystemArray.copy(items, 0, array, arrayIndex, count);
    }



    /**
     * Copy part of the elements of this collection to given array.
     * @param index index From which to start copy.
     * @param array array to copy to.
     * @param arrayIndex index in the array to copy to rest of the elements of the list.
     * @param length count of elements to copy.
     */
    public void copyTo(int index, T[] array, int arrayIndex, int length)
    {
        checkRange(index, length);
        SystemArray.copy(items, index, array, arrayIndex, length);
    }

    /**
     * Find first item which meet to given predicate.
     * @param match predicate to test on.
     * @return if found first item witch meets to the predicate else null.
     */
    public T find(GradientSpec<T> match)
    {
        checkPredicate(match);
        int index = findIndexFrom(0, count, match);
        // Returns null both when nothing matches and when the matching element is itself null;
        // findIndex tells the two apart.
        return index != -1 ? (T)items[index] : null;
    }

    static <T> void checkPredicate(GradientSpec<T> match)
    {
        if (match == null)
        {
            throw new ArgumentNullException3("match");
        }
    }

    /**
     * Find all elements in the list that meets to predicate.
     * @param match predicate to test.
     * @return all elements that meet to predicate.
     */
    public ItemList<T> findAll(GradientSpec<T> match)
    {
        checkPredicate(match);
        return findAllItems(match);
    }

    private ItemList<T> findAllItems(GradientSpec<T> match)
    {
        ItemList<T> result = new ItemList<T>();
        for (int i = 0; i < count; i++)
        {
            if (match.invoke((T)items[i]))
            {
                result.addItem((T)items[i]);
            }
        }

        return result;
    }

    /**
     * Find index of first item witch meets to predicate.
     * @param match predicate to test on.
     * @return if found first item witch meets to predicate returns index of this item else -1.
     */
    public int findIndex(GradientSpec<T> match)
    {
        checkPredicate(match);
        return findIndexFrom(0, count, match);
    }

    /**
     * Scans [start, start + length). Callers keep that range within count.
     */
    private int findIndexFrom(int start, int length, GradientSpec<T> match)
    {
        int end = start + length;
        for (int i = start; i < end; i++)
        {
            if (match.invoke((T)items[i]))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Gets enumerator of this collection.
     * @return enumerator of this collection.
     */

    public Enumerator<T> getEnumerator()
    {
        return new Enumerator<T>(this);
    }

    /**
     * Get part of the elements of the list.
     * @param index index from which shall the part start.
     * @param length length of the part.
     * @return new list that contains part of the element from this list.
     */
    public ItemList<T> getRange(int index, int length)
    {
        checkRange(index, length);

        Object[] os = new Object[length];
        SystemArray.copy(items, index, os, 0, length);
        // The fresh array is handed to the new list, so the two lists share no storage.
        return new ItemList<T>((T[])os, length);
    }

    /**
     * Gets index of given item.
     * @param item item to get index.
     * @return -1 if item was not found else index of the item.
     */
    @Override
    public int indexOfItem(T item)
    {
        return SystemArray.indexOf(items, item, 0, count);
    }
    
    /**
     * Gets index of first item in this list that has the same value as given item. 
     * Search starts at the specified index and runs to the end of the list.
     * @param item item to search in the range.
     * @param index index to start search with.
     */

    public int indexOf(T item, int index)
    {
        checkIndex(index);
        // index may equal count, which gives an empty search range.
        return SystemArray.indexOf(items, item, index, count - index);
    }

    /**
     * Moves the tail [index, count) by delta. A positive delta opens delta empty slots at index,
     * and the caller must already have room for count + delta. A negative delta removes -delta
     * items starting at index: with count 5, index 1 and delta -2, items[3..5) move to
     * items[1..3), count becomes 3, and items[3..5) are nulled.
     */
    private void shiftItems(int index, int delta)
    {
        if (delta < 0)
        {
            // Deleting items
            index -= delta;
        }

        // When the source start is at or past count there is no tail to move.
        if (index < count)
        {
            SystemArray.copy(items, index, items, index+delta, count-index);
        }
        count += delta;

        // Nulls the vacated slots, so nothing at or beyond count keeps a removed object reachable.
        if (delta < 0)
        {
            SystemArray.clear(items, count, -delta);
        }
    }

    /**
     * Accepts 0 through count inclusive, since count is a valid insertion point.
     */
    private void checkIndex(int index)
    {
        if (index < 0 || (index & 0xffffffffL) > (count & 0xffffffffL))
        {
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        }
    }

    /**
     * Insert new item into the list.
     * @param index index of new item should be.
     * @param item item to insert.
     */
    @Override
    public void insertItem(int index, T item)
    {
        checkIndex(index);

        if (count == items.length)
        {
            ensureCapacity(1);
        }


        shiftItems(index, 1);
        items[index] = item;
        version++;
    }

    void insertFromSelf(int index)
    {
        // Takes a snapshot first because shiftItems overwrites the same array the elements would
        // be copied from. For [a, b, c] inserted at 1, the result is [a, a, b, c, b, c]. This
        // method does not bump version; insertRange does that.
        Object[] temp = new Object[count];
        copyToTArray((T[])temp, 0);

        ensureCapacity(count);
        shiftItems(index, temp.length);

        SystemArray.copy(temp, 0, items, index, temp.length);
    }

    /**
     * Insert range of items into this lis.
     * @param index index where the range should be insert.
     * @param collection collection that contains items to insert.
     */
    public void insertRange(int index, Enumerable<T> collection)
    {
        if (collection == null)
        {
            throw new ArgumentNullException3("collection");
        }

        checkIndex(index);

        if (collection == this)
        {
            insertFromSelf(index);
        }
        else
        {
            insertEach(index, collection);
        }

        version++;
    }

    /**
     * Inserting at increasing indices keeps the source order: inserting [x, y] at 1 into [a, b]
     * gives [a, x, y, b].
     */
    private void insertEach(int index, Enumerable<T> collection)
    {
        for (T item : collection)
        {
            insertItem(index++, item);
        }
    }

    /**
     * Get last index of the given item.
     * @param item item to search an index of.
     * @return last index of the given item.
     */
    @Override
    public int lastIndexOf(Object item)
    {
        // On an empty list the start index count - 1 would be -1, so the search is skipped.
        if (count == 0)
        {
            return -1;
        }

        return BarcodeSymbology.lastIndexOf(items, item, count - 1, count);
    }

    /**
     * Remove one item from this collection.
     * @param item item to remove.
     * @return true if item has been removed successfully else false.
     */
    @Override
    public boolean removeItem(T item)
    {
        int indexOfItem = indexOfItem(item);
        if (indexOfItem != -1)
        {
            removeAt(indexOfItem);
        }

        return indexOfItem != -1;
    }

    /**
     * Remove all elements that meets to given predicate.
     * @param match predicate should be triggered for test.
     * @return count of the removed elements.
     */
    public int removeAllMatching(GradientSpec<T> match)
    {
        checkPredicate(match);

        // The first pass finds the first match. If nothing matches, the method returns 0 without
        // touching version or the array.
        int i;
        for (i = 0; i < count; i++)
        {
            if (match.invoke((T)items[i]))
            {
                break;
            }
        }

        if (i == count)
        {
            return 0;
        }

        version++;

        // Compacts in place: i is the next write slot and i2 the read slot, so kept items keep
        // their order. For [a, X, b, X] with X matching, b moves to slot 1, count becomes 2, slots
        // 2 and 3 are nulled, and 2 is returned.
        int i2;
        for (i2 = i + 1; i2 < count; i2++)
        {
            if (!match.invoke((T)items[i2]))
            {
                items[i++] = items[i2];
            }
        }

        if (i2 - i > 0)
        {
            SystemArray.clear(items, i, i2 - i);
        }

        count = i;
        return i2 - i;
    }

    /**
     * Remove element at given index.
     * @param index index of element to remove.
     */
    @Override
    public void removeAt(int index)
    {
        // Here count itself is out of range because no element sits there.
        if (index < 0 || (index & 0xffffffffL) >= (count & 0xffffffffL))
        {
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        }

        shiftItems(index, -1);
        SystemArray.clear(items, count, 1);

        version++;
    }

    /**
     * Remove range of elements starting from specified index have specified length.
     * @param index index where remove should be start.
     * @param length count of elements is should be removed.
     */
    public void removeRange(int index, int length)
    {
        checkRange(index, length);

        // A length of 0 passes checkRange and changes nothing, not even version.
        if (length > 0)
        {
            shiftItems(index, -length);
            SystemArray.clear(items, count, length);

            version++;
        }
    }

    /**
     * Reverse items in this list.
     */
    public void reverse()
    {
        BarcodeSymbology.reverse(items, 0, count);
        version++;
    }

    /**
     * Reverse items in the part of this list.
     * @param index index where reversing should be started.
     * @param length length of reversing part of the list.
     */
    public void reverse(int index, int length)
    {
        checkRange(index, length);
        BarcodeSymbology.reverse(items, index, length);
        version++;
    }

    /**
     * Sort elements in this collection using natural ordering.
     */
    public void sort()
    {
        // Sorts only [0, count), so the null slots past count are never compared. Natural ordering
        // needs every element to be Comparable, otherwise Arrays.sort throws ClassCastException.
        Arrays.sort(items, 0, count);
        version++;
    }



    /**
     * Sort elements in this collection using given comparator.
     * @param comparer comparator to sort.
     */
    @Override
    public void sort(Comparator<? super T> comparer)
    {
        Arrays.sort((T[])items, 0, count, comparer);
        version++;
    }

    /**
     * Sort elements in this list using given comparison.
     * @param comparison comparison function to compare two elements.
     */
    public void sort(AsyncResult<T> comparison)
    {
        if (comparison == null)
        {
            throw new ArgumentNullException3("comparison");
        }

        Arrays.sort((T[])items, 0, count, new BarcodeSymbology.ComparisonComparer(comparison));
        version++;
    }


    /**
     * Convert this list into array.
     * @param array array which used to set elements to. If this array will not complete the method will create new array.
     * @param <T> type of the array is should be of.
     * @return the array with copied elements.
     */
    @Override
    public <T> T[] toArray(T[] array)
    {
        // Follows the Collection.toArray contract. A too-small array is replaced by a new one of
        // the same runtime type, and a larger one gets null right after the last element.
        if (array.length < count)
        {
            return Arrays.copyOf(((T[])items), count, (Class<? extends T[]>)array.getClass());
        }

        System.arraycopy(items, 0, array, 0, count);
        if (array.length > count)
        {
            array[count] = null;
        }
        return array;
    }

    /**
     * Set capacity of the list to count of the elements in this list.
     */
    public void trimExcess()
    {
        setCapacity(count);
    }

    /**
     * Gets capacity of this list.
     * @return capacity of this list.
     */
    public int getCapacity()
    {
        return items.length;
    }

    /**
     * Sets capacity of this list.
     * @param value value of new capacity.
     */
    public void setCapacity(int value)
    {
        // A capacity below count would drop live items, so it is rejected. Arrays.copyOf truncates
        // or pads with nulls to the new length.
        if ((value & 0xffffffffL) < (count & 0xffffffffL))
        {
            throw new ArgumentOutOfRangeException2();
        }

        items = Arrays.copyOf(items, value);
    }

    /**
     * Size of this collection.
     * @return size/count of elements in the collection.
     */
    @Override
    public int size()
    {
        return count;
    }

    /**
     * Get element at the given index.
     * @param index index of element to get.
     * @return element at given index.
     */
    @Override
    public T get_Item(int index)
    {
        // Masking turns a negative index into a large unsigned value, so one comparison rejects
        // both negatives and index >= count. For example, -1 becomes 4294967295.
        if ((index & 0xffffffffL) >= (count & 0xffffffffL))
        {
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        }

        return (T)items[index];
    }

    /**
     * Set element to the list.
     * @param index index where element should be put.
     * @param value new value of element.
     */
    @Override
    public void set_Item(int index, T value)
    {
        checkIndex(index);

        // checkIndex accepts count as an insertion point. Replacing needs an existing element, so
        // count is rejected here.
        if (index == count)
        {
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        }

        items[index] = value;
        version++;
    }

    /**
     * Copies elements of this list to the given array starting at the given index.
     * @param array zero based single dimensional array to copy to.
     * @param index index in the array to start copying at.
     */
    public void copyTo(SystemArray array, int index)
    {
        if (array == null)
        {
            throw new ArgumentNullException3("array");
        }

        // Only rank-1, zero-based target arrays are accepted.
        if (array.getRank() > 1 || array.getLowerBound(0) != 0)
        {
            throw new ArgumentException2("Array must be zero based and single dimentional\r\nParameter name: array");
        }

        SystemArray.copyArray(SystemArray.wrap(items), 0, array, index, count);
    }

    /**
     * Get sinchronization object for this collection.
     * @return object that can be used for sinchronization of the object.
     */
    public Object getSyncRoot()
    {
        return syncRoot;
    }

    /**
     * Check is list is empty.
     * @return true if count of elements equals to zero else false.
     */
    @Override
    public boolean isEmpty()
    {
        return count == 0;
    }

    /**
     * Check if collection contains object.
     * @param o object to search.
     * @return true if bojrct found.
     */
    @Override
    public boolean contains(Object o)
    {
        // Null is handled separately because equals cannot be called on null; a null argument
        // matches only null slots.
        if (o == null)
        {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return true;
            return false;
        }
        else
        {
            for (int i = 0; i < count; i++)
                if (o.equals(items[i]))
                    return true;
            return false;
        }
    }

    /**
     * Check if collection contains item.
     * @param item item to search.
     * @return true if item exists in the collection.
     */
    @Override
    public boolean containsItem(T item)
    {
        if (item == null)
        {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return true;
            return false;
        }
        else
        {
            for (int i = 0; i < count; i++)
                if (item.equals(items[i]))
                    return true;
            return false;
        }
    }

    /**
     * Convert collection to array.
     * @return array that contains all elements in the collection.
     */
    @Override
    public Object[] toArray()
    {
        Object[] a = new Object[count];
        System.arraycopy(items, 0, a, 0, count);
        return a;
    }

    /**
     * Add new element to collection.
     * @param item element to add.
     * @return true if element has been added successfully else false.
     */
    @Override
    public boolean add(T item)
    {
        // Always true when addItem returns, since addItem always increments count.
        int c = count;
        addItem(item);
        return c != count;
    }

    /**
     * Remove object from collection.
     * @param object object to remove.
     * @return true if object has been removed successfully.
     */
    @Override
    public boolean remove(Object object)
    {
        int c = count;
        removeItem((T) object);
        return c != count;
    }

    /**
     * Check if collection contains list of objects.
     * @param objectCollection collection to search.
     * @return true if all object in the collection exist else false.
     */
    @Override
    public boolean containsAll(Collection<?> objectCollection)
    {
        Iterator<?> it = objectCollection.iterator();
        while (it.hasNext())
            if (!contains(it.next()))
                return false;
        return true;
    }

    /**
     * Add objects to collection.
     * @param collection collection to add.
     * @return true if the size of the collection has changed.
     */
    @Override
    public boolean addAll(Collection<? extends T> collection)
    {
        // Appends by inserting at the end, so each item goes through insertItem's index check and
        // growth.
        int i = size(), c = size();
        Iterator<?> it = Arrays.asList(collection.toArray()).iterator();
        while (it.hasNext())
            insertItem(i++, (T) it.next());
        return c != size();
    }

    /**
     * Add object to collection into right position.
     * @param position index to insert the first object at.
     * @param collection collection to add.
     * @return true if the size of the collection has changed.
     */
    @Override
    public boolean addAll(int position, Collection<? extends T> collection)
    {
        // The first insertItem checks position. Later items go right after the previous one,
        // keeping the collection's order.
        int i = position, c = size();
        Iterator<?> it = Arrays.asList(collection.toArray()).iterator();
        while (it.hasNext())
            insertItem(i++, (T) it.next());
        return c != size();
    }

    /**
     * Remove all objects from collection.
     * @param objectCollection objects to remove.
     * @return true if the size of the collection has changed.
     */
    @Override
    public boolean removeAll(Collection<?> objectCollection)
    {
        int c = size();
        Iterator<?> it = objectCollection.iterator();
        while (it.hasNext())
        {
            Object o = it.next();
            while (remove(o))
            {
            }
        }
        return c != size();
    }

    /**
     * Remove value that not equal to value from list.
     * @param objectCollection set of value.
     * @return true if items had been succesufully removed.
     */
    @Override
    public boolean retainAll(Collection<?> objectCollection)
    {
        int c = size();
        // Iterates over a snapshot from toArray because remove shifts the live array. Each
        // snapshot entry missing from objectCollection removes one occurrence, so duplicates are
        // removed as many times as they appear.
        for (Object obj : toArray())
        {
            if (!objectCollection.contains(obj))
                remove(obj);
        }
        return c != size();
    }

    /**
     * Get item by position.
     * @param position postion of the item.
     * @return item by given position.
     */
    @Override
    public T get(int position)
    {
        return get_Item(position);
    }

    /**
     * Replace item at given index.
     * @param location index of the item to replace.
     * @param object new value.
     * @return old value of the replaced item.
     */
    @Override
    public T set(int location, T object)
    {
        T result = get_Item(location);
        set_Item(location, object);
        return result;
    }

    /**
     * Add object into the collection into given index.
     * @param location position to set.
     * @param object object to set into.
     */
    @Override
    public void add(int location, T object)
    {
        insertItem(location, object);
    }

    /**
     * Remove items from collection by index.
     * @param location index of removing object.
     * @return old value of removed item.
     */
    @Override
    public T remove(int location)
    {
        T item = get_Item(location);
        removeAt(location);
        return item;
    }

    /**
     * Get index of the object in the collection.
     * @param o object to check containing.
     * @return index of the object or -1.
     */
    @Override
    public int indexOf(Object o)
    {
        if (o == null)
        {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return i;
        }
        else
        {
            for (int i = 0; i < count; i++)
                if (o.equals(items[i]))
                    return i;
        }
        return -1;
    }


    /**
     * Get list iterator for iterating over collection.
     * @return list iterator.
     */
    @Override
    public ListIterator listIterator()
    {
        return new ListCursor(0);
    }

    /**
     * Get list iterator by giving offet.
     * @param index index to set iterator.
     * @return list iterator by given position.
     */
    @Override
    public ListIterator listIterator(int index)
    {
        return new ListCursor(index);
    }

    /**
     * Get sub list.
     * @param start start position.
     * @param end end position.
     * @return list of items from given range.
     */
    @Override
    public List<T> subList(int start, int end)
    {
        // end is exclusive, so (2, 5) gives 3 elements. The result is a view backed by this list.
        checkRange(start, end - start);
        return new AbstractList<T>() {
            @Override
            public T get(int index)
            {
                return ItemList.this.get(index);
            }

            @Override
            public int size()
            {
                return ItemList.this.size();
            }

            @Override
            public T set(int index, T element)
            {
                return ItemList.this.set(index, element);
            }

            @Override
            public void add(int index, T element)
            {
                ItemList.this.add(index, element);
            }

            @Override
            public T remove(int index)
            {
                return ItemList.this.remove(index);
            }
        }.subList(start, end);
    }

    /**
     * Returns the given list as a java.util.List.
     * @return list.
     */
    public static <T> List<T> asList(ItemList<T> items)
    {
        return items;
    }

    @Override
    public EntryCollection getItemEnumerator()
    {
        return getEnumerator();
    }

    @Override
    public ObjectEnumerator getObjectEnumerator()
    {
        return getEnumerator();
    }

    @Override
    public Iterator iterator()
    {
        return getEnumerator();
    }


    /**
     * cursor is the index that next would return. lastReturned is the index that set and remove
     * act on, and it is -1 when neither is allowed.
     */
    private class ListCursor extends Cursor implements ListIterator
    {
        ListCursor(int index)
        {
            this.cursor = index;
        }

        /**
         * Return true if there are elements before the current position.
         * @return true if there are elements before the current position.
         */
        @Override
        public boolean hasPrevious()
        {
            return cursor != 0;
        }

        /**
         * Get index of next element.
         * @return index of next element.
         */
        @Override
        public int nextIndex()
        {
            return cursor;
        }

        /**
         * Get index of previous element.
         * @return index of previous element.
         */
        @Override
        public int previousIndex()
        {
            return cursor - 1;
        }

        /**
         * Get previous element.
         * @return previous element.
         */
        @Override
        @SuppressWarnings("unchecked")
        public T previous()
        {
            int i = cursor - 1;
            if (i < 0)
                throw new NoSuchElementException();
            Object[] elementData = ItemList.this.items;
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            cursor = i;
            lastReturned = i;
            return (T) elementData[i];
        }

        /**
         * Set element to position of current item in list.
         * @param o object to set.
         */
        @Override
        public void set(Object o)
        {
            if (lastReturned < 0)
                throw new IllegalStateException();
            try
            {
                ItemList.this.set(lastReturned, (T) o);
            }
            catch (IndexOutOfBoundsException ex)
            {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * Insert object to position of current item in list.
         * @param o object to insert.
         */
        @Override
        public void add(Object o)
        {
            // Inserts before the cursor and steps past the new element. Resetting lastReturned
            // makes set and remove illegal until the next move, as ListIterator requires.
            try
            {
                int i = cursor;
                ItemList.this.add(i, (T) o);
                cursor = i + 1;
                lastReturned = -1;
            }
            catch (IndexOutOfBoundsException ex)
            {
                throw new ConcurrentModificationException();
            }
        }
    }

    private class Cursor<T> implements Iterator<T>
    {
        int cursor;
        int lastReturned = -1;

        /**
         * Verify that this Iterator has more elements.
         * @return true if there are more elements, otherwise false.
         */
        @Override
        public boolean hasNext()
        {
            return cursor != ItemList.this.count;
        }

        /**
         * @return The next object.
         */
        @Override
        public T next()
        {
            int i = cursor;
            if (i >= ItemList.this.count)
                throw new NoSuchElementException();

            // Reads the current array on every call. An index past its length means the list
            // shrank since the check above.
            Object[] elementData = ItemList.this.items;
            if (i >= elementData.length)
                throw new ConcurrentModificationException();

            cursor = i + 1;
            lastReturned = i;
            return (T) elementData[i];
        }

        /**
         * Remove a single element.
         */
        @Override
        public void remove()
        {
            if (lastReturned < 0)
                throw new IllegalStateException();

            try
            {
                ItemList.this.remove(lastReturned);
                // The removed slot now holds the following element, so the cursor moves back onto
                // it.
                cursor = lastReturned;
                lastReturned = -1;
            }
            catch (IndexOutOfBoundsException ex)
            {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Enumerator of the list object.
     * @param <T> type of the list object.
     */
    @ReflectedAttribute
    public static class Enumerator<T> extends EnumeratorBase implements EntryCollection<T>
    {
        /**
         * The list-taking constructor replaces this. The no-argument constructor, used by copy,
         * keeps this empty list until copyTo overwrites it.
         */
        private ItemList<T> list = new ItemList<T>();
        private int index;
        private int version;
        private T current;


        Enumerator(ItemList<T> list)
        {
            this();
            this.list = list;
            version = list.getVersion();
        }
        /**
         * Release all resources used by Enumerator.
         */
        @Override
        public void dispose()
        {
        }

        /**
         * Compares against the version captured at construction. Methods that change the contents
         * bump version, so such a change after creation makes hasNext and reset throw.
         */
        private void checkVersion()
        {
            if (version != list.getVersion())
            {
                throw new ImageFormatException(
                        "Collection was modified; enumeration operation may not execute.");
            }
        }


        /**
         * Acts as a move-next step: it advances index and caches the element in current, and next
         * only returns that cached value. Call hasNext before each next. Reaching the end sets
         * index to size + 1, which makes later next calls throw.
         */
        @Override
        public boolean hasNext()
        {
            if (version == list.getVersion())
            {
                if (index < 0)
                {
                    return false;
                }

                if (index < list.size())
                {
                    current = list.get_Item(index++);
                    return true;
                }

                index = list.size() + 1;
                return false;
            }
            else
            {
                throw new ImageFormatException(
                        "Collection was modified; enumeration operation may not execute.");
            }
        }

        @Override
        public void reset()
        {
            checkVersion();
            index = 0;
        }

        /**
         * Gets current element of the enumeration.
         * @return current element of the enumeration
         * @exception ImageFormatException
         */

        @Override
        public T next()
        {
            // Does not advance. Before the first hasNext call this returns null, because index is
            // 0 and current is unset.
            if (index < 0 || index >= list.size() + 1)
            {
                throw new ImageFormatException(
                        "Enumeration has either not started or has already finished.");
            }

            return current;
        }

        /**
         * Removes the element from the collection.
         * @exception NotSupportedException2 always.
         */
        @Override
        public void remove()
        {
            throw new NotSupportedException2();
        }

        /**
         * Copies state of this entity to another entity.
         * @param other Entity to copy a state to.
         */
        public void copyTo(Enumerator<T> other)
        {
            // Copies share the same list and the captured version, so a copy fails the same way if
            // the list changes afterwards.
            other.list = this.list;
            other.index = this.index;
            other.version = this.version;
            other.current = this.current;
        }

        public Enumerator()
        {
        }

        /**
         * Creates copy of this object.
         * @return Copy of this object.
         */
        public Enumerator<T> copy()
        {
            Enumerator<T> copy = new Enumerator<T>();
            this.copyTo(copy);
            return copy;
        }

        /**
         * Creates copy of this object.
         * @return Copy of this object.
         */
        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsEnumerator(Enumerator other)
        {
            return ObjectUtils.equalsValue(other.list, this.list)
                    && other.index == this.index
                    && other.version == this.version
                    && ObjectUtils.equalsValue(other.current, this.current);
        }

        /**
         * Checks is specified object equals to this object.
         * @param obj Object to compare with this object.
         * @return True - if objects are equal and False otherwise.
         */
        @Override
        @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
        public boolean equals(Object obj)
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

            if (!(obj instanceof Enumerator))
            {
                return false;
            }

            return equalsEnumerator((Enumerator)obj);
        }

        /**
         * Returns hash code of this object.
         * @return Hash code of this object.
         */
        @Override
        public int hashCode()
        {
            int resultHash = 0;
            resultHash = 31 * resultHash + (list != null ? list.hashCode() : 0);
            resultHash = 31 * resultHash + index;
            resultHash = 31 * resultHash + version;
            resultHash = 31 * resultHash + (current != null ? current.hashCode() : 0);
            return resultHash;
        }

        @Override
        public Object Clone()
        {
            return copy();
        }
    }
}
