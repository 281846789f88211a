/*
 * Implements a generic last-in-first-out stack over a growable Object array. Slots 0 to count - 1
 * hold the items oldest first, so push and pop work at the count end. Both copyTo overloads, and
 * toArray through them, write the items top first by copying the live range and then reversing it
 * in the target. The nested iterator also walks from the top down, reading the stack's items and
 * count directly. Every mutating method, including clear and trimToSize, bumps modCount, and an
 * iterator created earlier then throws from hasNext or reset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArrayTypeMismatchException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.Collection2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.SizedCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Represents a simple last-in-first-out (LIFO) collection of objects.
 */
@MarkerAttribute
public class ArrayStack<T> implements Collection2<T>, ReadOnlyList<T> {
    /**
     * Null until the first push when built by the no-argument constructor, so the methods below
     * test for null before touching it. Its length is the capacity, which may exceed count.
     */
    private Object[] items;
    /**
     * Number of live items, and also the slot the next push writes to, so the top is at count - 1.
     */
    private int count;

    /**
     * Bumped by every change; iterators compare it with the value they captured when created.
     */
    private int modCount;

    /// The default capacity used if none provided.
    private final static int DEFAULT_CAPACITY = 16;

    /**
     * Allocates nothing; push creates the DEFAULT_CAPACITY array on first use.
     */
    public ArrayStack() {
    }

    /**
     * Creates a stack with an initial capacity
     *
     * @param capacity
     */
    public ArrayStack(int capacity) {
        // Zero is allowed; the first push then grows the empty array to DEFAULT_CAPACITY.
        if (capacity < 0) throw new ArgumentOutOfRangeException("capacity");

        items = new Object[capacity];
    }

    /**
     * Creates a stack from an existing collection
     *
     * @param collection
     */
    public ArrayStack(ReadOnlyList<T> collection) {
        if (collection == null) throw new ArgumentNullException("collection");

        final Iterator<T> iterator = collection.iterator();

        // Items are pushed in iteration order, so the collection's last element ends up on top and
        // peek returns it.
        while (iterator.hasNext())
            push(iterator.next());
    }

    /**
     * Creates a stack from an existing collection
     *
     * @param collection
     */
    public ArrayStack(SizedCollection<T> collection) {
        if (collection == null) throw new ArgumentNullException("collection");

        if (collection != null) {
            // The array is sized exactly and keeps the collection's order, so the last copied
            // element is the top. The next push doubles the array, or allocates DEFAULT_CAPACITY
            // slots when the collection was empty.
            count = collection.size();
            items = new Object[count];
            collection.copyToTArray((Object[]) items, 0);
        }
    }

    public void clear() {
        // Clears every slot of the backing array, not only the first count, and keeps the
        // capacity.
        if (items != null)
            ArrayUtil.clear(items, 0, items.length);
        count = 0;

        modCount++;
    }

    public boolean contains(T item) {
        // Only the live range 0 to count - 1 is searched; a stack that never allocated its array
        // reports false.
        return items != null && ArrayUtil.indexOf(items, item, 0, count) != -1;
    }

    public void copyTo(T[] array, int index) {
        if (array == null) throw new ArgumentNullException("array");
        if (index < 0) throw new ArgumentOutOfRangeException("idx");
        // The index must lie inside the array even when the stack is empty, so index ==
        // array.length throws although nothing would be written.
        if (index >= array.length) throw new ArgumentOutOfRangeException("idx");

        if (items != null && count > 0) {
            // Example: array length 5, index 3 and count 3 leaves room for only 2 items and
            // throws.
            if (count > array.length - index)
                throw new ArgumentException("idx");


            ArrayUtils.copyArray(items, 0, array, index, count);
            // Reversal puts the top at array[index]: after pushing a, b, c the target receives c,
            // b, a.
            ArrayUtil.reverse(array, index, count);
        }
    }

    /**
     * Gets the top most object on the stack without removing it
     *
     * @return The object at the top of the stack
     */
    public T peek() {
        // Throws on an empty stack instead of returning null, so a stored null item can still be
        // told apart.
        if (count == 0) throw new InvalidOperationException();

        return (T) items[count - 1];
    }

    /**
     * Removes and returns the top most object on the stack
     *
     * @return The object at the top of the stack
     */
    public T pop() {
        if (count == 0) throw new InvalidOperationException();

        modCount++;
        Object o = this.items[--count];
        // Clears the vacated slot so the array no longer references the popped object; the
        // capacity is never reduced here.
        this.items[count] = null;

        return (T) o;
    }

    /**
     * Adds an object to the top of the stack
     *
     * @param item The object to add
     */
    public void push(T item) {
        // Grows only when the array is missing or full. A null array gets DEFAULT_CAPACITY slots
        // and is then copied to DEFAULT_CAPACITY again since count is 0. A full array doubles, so
        // 16 items become a 32-slot array, and a zero-length array goes to 16.
        if (items == null || count == items.length) {
            if (items == null) {
                items = new Object[DEFAULT_CAPACITY];
            }
            items = Arrays.copyOf(items, (count == 0) ? DEFAULT_CAPACITY : count * 2);
        }

        modCount++;
        items[count++] = item;
    }

    /**
     * Copies the stack to the given array, or to a new array of the same type if the given one is too small.
     *
     * @return An array containing copies of the elements of the stack.
     */
    @SuppressWarnings("unchecked")
    public <T> T[] toArray(T[] array) {
        // A large enough caller array is filled top first from index 0 and returned itself; slots
        // past count are left as they were.
        if (array.length >= count) {
            copyTo(ArrayUtils.fromJava((Object) array), 0);
            return array;
        }
        // Otherwise a new array of the same component type with exactly count slots is created and
        // filled.
        ArrayUtils z = ArrayUtils.createInstance(TypeHelper.getType(array.getClass().getComponentType()), count);
        copyTo(z, 0);
        return (T[]) ArrayUtils.toJava(z);
    }

    /**
     * Sets the capacity to the actual number of elements in the Stack,
     * if that number is less than 90 percent of current capacity.
     */
    public void trimToSize() {
        // With capacity 16, count 14 is below 14.4 and trims to a 14-slot array, while count 15
        // keeps all 16. Count 0 leaves a zero-length array, which the next push grows to
        // DEFAULT_CAPACITY.
        if (items != null && count < items.length * 0.9) {
            items = Arrays.copyOf(items, count);
        }

        // Bumped even when nothing was reallocated, so open iterators are invalidated either way.
        modCount++;
    }

    // region Collection interface

    @Override
    public int size() {
        return count;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getSyncRoot() {
        // The stack itself serves as the synchronization object; it does no locking of its own.
        return this;
    }

    @Override
    public void copyTo(ArrayUtils target, int index) {
        try {
            if (target == null) throw new ArgumentNullException();
            if (index < 0) throw new ArgumentOutOfRangeException("idx");

            // Length checks run only when there are items, so an empty stack accepts any
            // non-negative index. With items, index == length passes the first check but fails the
            // room check.
            if (items != null && count > 0) {
                int m10 = target.getLength();
                if (index > m10) throw new ArgumentOutOfRangeException("idx");
                if (count > m10 - index) throw new ArgumentException("idx");
                ArrayUtils.copy(ArrayUtils.fromJava((Object) items), 0, target, index, count);
                // Reverses the copied range so the top lands at target[index], matching the array
                // overload.
                ArrayUtils.reverse(target, index, count);
            }
        }
        catch (ArrayTypeMismatchException e) {
            // A target whose element type cannot hold the items is reported as an
            // ArgumentException.
            throw new ArgumentException();
        }
    }

    @Override
    public ArrayStackIterator<T> iterator() {
        // Each call returns a fresh iterator positioned before the top and bound to the current
        // modCount.
        return new ArrayStackIterator<>(this);
    }

    //endregion

    // region Inner classes


    @MarkerAttribute
    public static class ArrayStackIterator<T> extends CloneableBase implements Enumerator<T>, Disposable {
        /**
         * The index is STATE_BEFORE_START until the first hasNext, then the slot of the current
         * item counting down from count - 1, and STATE_FINISHED once exhausted or disposed.
         */
        private final static int STATE_BEFORE_START = -2;

        private final static int STATE_FINISHED = -1;

        private ArrayStack<T> list;
        private int index;
        private int version;

        /**
         * Leaves list null; such an instance is only usable as the target of copyTo, which fills
         * every field.
         */
        public ArrayStackIterator() {
        }

        ArrayStackIterator(ArrayStack<T> list) {
            this.list = list;
            this.index = STATE_BEFORE_START;
            this.version = list.modCount;
        }

        @Override
        public void dispose() {
            // Afterwards hasNext returns false without decrementing further, as long as the stack
            // is unchanged.
            index = STATE_FINISHED;
        }


        @Override
        public boolean hasNext() {
            // hasNext, not next, advances: the first call sets index to count and each call
            // decrements it, so calling hasNext twice skips an item. With count 3, successive
            // calls give 2, 1, 0 (true), then -1 (false); an empty stack gives -1 at once.
            if (version != list.modCount) throw new IllegalStateException();

            if (index == STATE_BEFORE_START)
                index = list.count;

            // The first test stops further decrements once finished, so repeated calls keep
            // returning false.
            return index != STATE_FINISHED && --index != STATE_FINISHED;
        }

        @Override
        public T next() {
            // Throws before the first hasNext (-2) and after the end (-1); otherwise it returns
            // the item at index without moving.
            if (index < 0) throw new InvalidOperationException();

            return (T) list.items[index];
        }

        @Override
        public void reset() {
            if (version != list.modCount) throw new IllegalStateException();

            // Rewinds so the next hasNext starts again from count - 1.
            index = STATE_BEFORE_START;
        }

        @Override
        public void remove() {
            throw new NotImplementedException();
        }

        /**
         * Copies share the same stack but keep their own position, so they advance independently.
         */
        public void copyTo(ArrayStackIterator z) {
            z.list = this.list;
            z.index = this.index;
            z.version = this.version;
        }

        public ArrayStackIterator copy() {
            ArrayStackIterator z = new ArrayStackIterator();
            copyTo(z);
            return z;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isEqualTo(ArrayStackIterator z) {
            // Two iterators are equal when they refer to equal stacks at the same position with
            // the same captured version.
            return ObjectUtils.areEqual(z.list, this.list)
                    && z.index == this.index
                    && z.version == this.version;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) return false;
            if (ObjectUtils.referenceEquals(this, obj)) return true;
            if (!ArrayStackIterator.class.isAssignableFrom(obj.getClass())) return false;
            return isEqualTo((ArrayStackIterator) obj);
        }

        public static boolean areEqual(ArrayStackIterator z, ArrayStackIterator z2) {
            return z.equals(z2);
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that equals compares.
            int result = list != null ? list.hashCode() : 0;
            result = 31 * result + index;
            result = 31 * result + version;
            return result;
        }

        /**
         * Clone and CloneTo route to copy and copyTo, so each cloning path yields the same shallow
         * copy.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((ArrayStackIterator) o);
        }
    }
    //endregion
}
