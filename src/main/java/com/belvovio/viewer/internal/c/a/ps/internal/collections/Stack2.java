package com.belvovio.viewer.internal.c.a.ps.internal.collections;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArrayTypeMismatchException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.system.ExpressionField;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.common.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.IGenericCollection;
import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.IGenericIterator;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IList2;

import java.util.Arrays;

/**
 * Represents a generic last in, first out collection of objects.
 *
 * @param <T> The type of elements in the stack.
 */
@PublicApi
public class Stack2<T> implements IList2<T>, IGenericArray<T> {

    /**
     * Items are stored bottom first, so elements[count-1] is the top. The no-argument constructor
     * leaves elements null until the first push, and methods guard for that.
     */
    private Object[] elements;
    private int count;
    /**
     * version is bumped by push, pop, clear and trimToSize, so enumerators detect changes.
     */
    private int version;

    private static final int DEFAULT_CAPACITY = 16;

    /**
     * Initializes a new instance of the Stack class that is empty and has the default initial capacity.
     */
    public Stack2() {
    }

    /**
     * Initializes a new instance of the Stack class that is empty and has the specified initial capacity.
     *
     * @param capacity The initial number of elements that the stack can contain.
     */
    public Stack2(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        elements = new Object[capacity];
    }

    /**
     * Initializes a new instance of the Stack class that contains elements copied from the specified collection
     * and has sufficient capacity to accommodate the number of elements copied.
     *
     * @param collection The collection whose elements are copied to the new stack.
     */
    public Stack2(IGenericArray<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        // Items are pushed in the order the collection yields them, so the last one yielded ends
        // up on top.
        for (T item : collection) {
            this.push(item);
        }
    }

    /**
     * Initializes a new instance of the Stack class that contains elements copied from the specified collection
     * and has sufficient capacity to accommodate the number of elements copied.
     *
     * @param collection The collection whose elements are copied to the new stack.
     */
    public Stack2(IGenericCollection<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        if (collection != null) {
            // Capacity equals the collection size exactly, so the next push grows the array.
            count = collection.size();
            elements = new Object[count];
            collection.copyToTArray((Object[]) elements, 0);
        }
    }

    /**
     * Removes all objects from the Stack.
     */
    public void clear() {
        if (elements != null) {
            ExpressionField.clear(elements, 0, elements.length);
        }

        count = 0;
        ++version;
    }

    /**
     * Determines whether an element is in the Stack.
     *
     * @param item The object to locate in the Stack.
     * @return true if item is found in the Stack; otherwise, false.
     */
    public boolean contains(T item) {
        // Only the live range 0..count is searched, so cleared slots beyond it cannot match.
        return elements != null
                && ExpressionField.indexOf(elements, item, 0, count) != -1;
    }

    /**
     * Copies the stack to an existing one-dimensional array, beginning at the specified array index.
     *
     * @param array    The one-dimensional array that is the destination of the elements copied from the stack.
     *                 The array must have zero-based indexing.
     * @param arrayIdx The zero-based index in array at which copying begins.
     */
    public void copyTo(T[] array, int arrayIdx) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (arrayIdx < 0) {
            throw new ArgumentOutOfRangeException("idx");
        }
        // arrayIdx must be a valid index even when the stack is empty, so an empty destination
        // array is always rejected here.
        if (arrayIdx >= array.length) {
            throw new ArgumentOutOfRangeException("idx");
        }

        if (elements != null && count > 0) {
            if (count > array.length - arrayIdx) {
                throw new ArgumentException("idx");
            }

            // Copying bottom first and then reversing puts the top at arrayIdx. After pushing a,
            // b, c, the destination reads c, b, a.
            Array2.copyArrays(elements, 0, array, arrayIdx, count);

            ExpressionField.reverse(array, arrayIdx, count);
        }
    }

    /**
     * Returns the object at the top of the Stack without removing it.
     *
     * @return The object at the top of the Stack.
     */
    public T peek() {
        if (count == 0) {
            throw new InvalidOperationException();
        }

        return (T) elements[count - 1];
    }

    /**
     * Removes and returns the object at the top of the Stack.
     *
     * @return The object removed from the top of the Stack.
     */
    public T pop() {
        if (count == 0) {
            throw new InvalidOperationException();
        }

        ++version;

        Object temp = elements[--count];
        // Clearing the vacated slot keeps the popped item from being held alive.
        elements[count] = null;

        return (T) temp;
    }

    /**
     * Inserts an object at the top of the Stack.
     *
     * @param item The object to push onto the Stack.
     */
    public void push(T item) {
        // A null or zero-length array becomes DEFAULT_CAPACITY (16), and a full one doubles: 16,
        // 32, 64. In the null case, copyOf keeps 16 because count is 0.
        if (elements == null || count == elements.length) {
            if (elements == null) {
                elements = new Object[DEFAULT_CAPACITY];
            }

            elements = Arrays.copyOf(elements, count == 0
                    ? DEFAULT_CAPACITY : 2 * count);
        }

        ++version;

        elements[count++] = item;
    }

    /**
     * Copies the Stack to a new array.
     *
     * @param array The array to fill.
     * @return A new array containing copies of the elements of the Stack.
     */
    public <T> T[] toArray(T[] array) {
        // An array that is large enough receives the items top first from index 0 and is returned,
        // and slots past count are left as they were. Otherwise a new array of the same component
        // type, exactly count long, is filled and returned.
        if (array.length >= count) {
            copyTo(Array2.wrap(array), 0);
            return array;
        }

        Array2 buff = Array2.createInstance(
                TypeHelper.getType(
                        array.getClass().getComponentType()), count);

        copyTo(buff, 0);

        return (T[]) Array2.unwrap(buff);
    }

    /**
     * Sets the capacity to the actual number of elements in the Stack,
     * if that number is less than 90% of current capacity.
     */
    public void trimToSize() {
        // Trimming happens only when at least about 10% would be freed. With capacity 16, count 15
        // stays and count 14 trims to 14.
        if (elements != null && count < (elements.length * 0.9)) {
            elements = Arrays.copyOf(elements, count);
        }

        // version is bumped even when nothing was trimmed, so any running enumerator fails on its
        // next hasNext.
        ++version;
    }

    /**
     * Gets the number of elements contained in the Stack.
     *
     * @return The number of elements contained in the Stack.
     */
    @Override
    public int size() {
        return count;
    }

    /**
     * Gets a value indicating whether access to the Stack is synchronized (thread safe).
     *
     * @return true if access to the Stack is synchronized (thread safe); otherwise, false.
     */
    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Gets an object that can be used to synchronize access to the Stack.
     *
     * @return An object that can be used to synchronize access to the Stack.
     */
    @Override
    public Object getSyncRoot() {
        // No locking is done. The stack itself serves as the lock object for callers that lock
        // externally.
        return this;
    }

    /**
     * Copies the Stack to a compatable one-dimensional array, beginning at the specified index of the target array.
     *
     * @param array    The one-dimensional array that is the destination of the elements copied from the Stack.The array must have zero-based indexing.
     * @param arrayIdx The zero-based index in array at which copying begins.
     */
    @Override
    public void copyTo(Array2 array, int arrayIdx) {
        try {
            if (array == null) {
                throw new ArgumentNullException();
            }
            if (arrayIdx < 0) {
                throw new ArgumentOutOfRangeException("idx");
            }
            if (elements != null && count > 0) {
                int length = array.getLength();

                // Unlike copyTo(T[], int), an index equal to the length passes here. An empty
                // stack skips these bounds checks, so any non-negative index is accepted for it.
                if (arrayIdx > length) {
                    throw new ArgumentOutOfRangeException("idx");
                }
                if (count > length - arrayIdx) {
                    throw new ArgumentException("idx");
                }

                Array2.copy(Array2.wrap(elements), 0, array, arrayIdx, count);

                // Reversing after the copy puts the top item at arrayIdx, matching the T[]
                // overload.
                Array2.reverse(array, arrayIdx, count);
            }
        } catch (ArrayTypeMismatchException ex) {
            // A destination whose element type cannot hold the items is reported as an argument
            // error.
            throw new ArgumentException();
        }
    }

    /**
     * Returns an enumerator for the Stack.
     *
     * @return An {@link Enumerator<T>} for the Stack.
     */
    @Override
    public Enumerator<T> iterator() {
        return new Enumerator<>(this);
    }

    /**
     * Supports a simple iteration over a generic collection.
     *
     * @param <T> The type of objects to enumerate.
     */
    @PublicApi
    public static class Enumerator<T> extends CloneableBase implements Disposable, IGenericIterator<T> {
        /**
         * index counts down from count-1 to 0, walking from the top of the stack to the bottom. A
         * value of -2 means not started, and -1 means finished.
         */
        private static final int STATE_BEFORE_START = -2;
        private static final int STATE_FINISHED = -1;

        private Stack2<T> stack;
        private int index;
        private int version;

        public Enumerator() {
        }

        /**
         * Initializes a new instance of the {@link Enumerator<T>} class.
         *
         * @param stack The {@link Stack2<T>} to enumerate.
         */
        Enumerator(Stack2<T> stack) {
            this.stack = stack;

            index = STATE_BEFORE_START;
            version = stack.version;
        }

        /**
         * <p>Marks the enumeration as finished by setting its <code>index</code> field to {@value STATE_FINISHED}
         */
        @Override
        public void dispose() {
            // This ends the walk, so hasNext returns false until reset, though it still checks the
            // version first.
            index = STATE_FINISHED;
        }

        /**
         * Advances the enumerator to the next element of the {@link Stack2<T>}.
         *
         * @return true if the enumerator was successfully advanced to the next element; false if
         * the enumerator has passed the end of the collection.
         */
        @Override
        public boolean hasNext() {
            if (version != stack.version) {
                // Changes are reported with IllegalStateException here, not
                // InvalidOperationException as in the CircularQueue enumerator.
                throw new IllegalStateException();
            }

            // On the first call the position starts at count, so the pre-decrement below lands on
            // the top item.
            if (index == STATE_BEFORE_START) {
                index = stack.count;
            }

            // hasNext both tests and advances, so calling it twice without next skips an item.
            // Once -1 is reached it stays there.
            return index != STATE_FINISHED
                    && --index != STATE_FINISHED;
        }

        /**
         * Gets the element at the current position of the enumerator.
         *
         * @return The element in the {@link Stack2<T>} at the current position of the enumerator.
         */
        @Override
        public T next() {
            if (index < 0) {
                throw new InvalidOperationException();
            }

            // next only reads the current slot and does not check the version.
            return (T) stack.elements[index];
        }

        /**
         * Sets the enumerator to its initial position, which is before the first element in the collection.
         */
        @Override
        public void reset() {
            if (version != stack.version) {
                throw new IllegalStateException();
            }

            index = STATE_BEFORE_START;
        }

        /**
         * Removes the current element from the collection.
         *
         * @throws NotImplementedException This method is not supported
         */
        @Override
        public void remove() {
            throw new NotImplementedException();
        }

        /**
         * Copies fields' values into another instance of {@link Enumerator<T>}
         *
         * @param other Instance of other {@link Enumerator<T>}
         */
        public void copyTo(Enumerator other) {
            // The copy is shallow: both enumerators share the stack and then advance
            // independently.
            other.stack = stack;
            other.index = index;
            other.version = version;
        }

        /**
         * Returns a shallow copy of {@link Enumerator<T>}
         *
         * @return Shallow copy of this {@link Enumerator<T>}
         */
        public Enumerator copy() {
            Enumerator result = new Enumerator();

            copyTo(result);

            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameState(Enumerator other) {
            // Two enumerators are equal when they walk the same stack, at the same position and
            // version. hashCode uses the same three fields.
            return ObjectUtil.areEqual(other.stack, stack)
                    && other.index == index
                    && other.version == version;
        }

        /**
         * Determines whether the specified object is equal to the current object.
         * <p/>
         * If obj is of type {@link Enumerator<T>}, the states of both enumerators are compared.
         *
         * @param obj The object to compare with the current object.
         * @return true if the specified object is equal to the current object;
         * otherwise, false.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectUtil.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Enumerator)) {
                return false;
            }

            return sameState((Enumerator) obj);
        }

        public static boolean areEqual(Enumerator first, Enumerator second) {
            return first.equals(second);
        }

        @Override
        public int hashCode() {
            int hash = (stack != null) ? stack.hashCode() : 0;
            hash = 31 * hash + index;
            hash = 31 * hash + version;

            return hash;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((Enumerator) o);
        }
    }
}
