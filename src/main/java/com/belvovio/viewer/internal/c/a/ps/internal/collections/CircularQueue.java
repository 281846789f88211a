package com.belvovio.viewer.internal.c.a.ps.internal.collections;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArrayTypeMismatchException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.system.ExpressionField;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.MarkerAnnotation;
import com.belvovio.viewer.internal.c.a.ps.common.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.IGenericCollection;
import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.IGenericIterator;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IList2;

/**
 * Represents a first in, first out collection of objects.
 *
 * @param <T> The type of elements in the queue.
 */
@PublicApi
public class CircularQueue<T> implements IList2<T>, IGenericArray<T> {
    /**
     * elements is a ring buffer: the live items run from head forward count slots, wrapping past
     * the end back to index 0.
     */
    private Object[] elements;
    /**
     * head is the slot of the oldest item, and tail is the slot the next enqueue writes.
     */
    private int head;
    private int tail;
    private int count;
    /**
     * version changes on every mutation, so enumerators can detect that the queue changed under
     * them.
     */
    private int version;
    private final Object syncRoot;

    /**
     * Initializes a new instance of the CircularQueue class
     * that is empty and has the default initial capacity.
     */
    public CircularQueue() {
        elements = new Object[0];
        syncRoot = this;
    }

    /**
     * Initializes a new instance of the CircularQueue class
     * that is empty and has the specified initial capacity.
     *
     * @param capacity The initial number of elements that
     *                 the CircularQueue can contain.
     */
    public CircularQueue(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        elements = new Object[capacity];
        syncRoot = this;
    }

    /**
     * Initializes a new instance of the CircularQueue class
     * that contains elements copied from the specified collection
     * and has sufficient capacity to accommodate the number
     * of elements copied.
     *
     * @param collection The collection whose elements
     *                   are copied to the new CircularQueue.
     */
    public CircularQueue(IGenericArray<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        // Only an IGenericCollection reports its size up front. Other sources start with zero
        // capacity and grow through enqueue.
        IGenericCollection sizedCollection = collection instanceof IGenericCollection
                ? (IGenericCollection) collection : null;
        elements = new Object[sizedCollection != null
                ? sizedCollection.size() : 0];

        for (T item : collection) {
            enqueue(item);
        }

        syncRoot = this;
    }

    public void clear() {
        // The whole backing array is cleared, not only the live range, so no stale references stay
        // reachable.
        ExpressionField.clear(elements, 0, elements.length);

        count = 0;
        tail = 0;
        head = 0;
        ++version;
    }

    public boolean contains(T item) {
        // A null item matches null elements. Any other item is compared with its own equals, so
        // equals is never called on a null receiver.
        if (item == null) {
            for (T element : this) {
                if (element == null) {
                    return true;
                }
            }
        } else {
            for (T element : this) {
                if (item.equals(element)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void copyTo(Array2 array, int index) {
        if (array == null) {
            throw new ArgumentNullException();
        }

        // Masking to an unsigned long makes a negative index read as a huge value, so one test
        // rejects both negative indexes and indexes past the end. For example, -1 becomes
        // 4294967295. An index equal to the length passes, which only works when the queue is
        // empty.
        if ((index & 0xFFFFFFFFL) > ((array.getLength() & 0xFFFFFFFFL))) {
            throw new ArgumentOutOfRangeException();
        }

        if ((array.getLength() - index) < count) {
            throw new ArgumentException();
        }

        if (count == 0) {
            return;
        }

        try {
            // The live range may wrap. With capacity 8, head 6 and count 4, headToEnd is 2: slots
            // 6..7 go to index and index+1, then slots 0..1 go to index+2 and index+3.
            int headToEnd = elements.length - head;
            Array2.copy(
                    Array2.wrap(elements),
                    head,
                    array,
                    index,
                    MathUtils.min(count, headToEnd));

            if (count > headToEnd) {
                Array2.copy(
                        Array2.wrap(elements),
                        0,
                        array,
                        index + headToEnd,
                        count - headToEnd);
            }
        } catch (ArrayTypeMismatchException ex) {
            // A destination whose element type cannot hold the items is reported as an argument
            // error.
            throw new ArgumentException();
        }
    }

    /**
     * Removes and returns the object at the beginning of the CircularQueue.
     *
     * @return The object that is removed from the beginning of the CircularQueue.
     */
    @SuppressWarnings("unchecked")
    public T dequeue() {
        // peek throws InvalidOperationException on an empty queue, so dequeue needs no check of
        // its own.
        Object value = peek();

        // Dropping the reference keeps the removed item from being held alive by the buffer.
        elements[head] = null;

        if (++head == elements.length) {
            head = 0;
        }

        --count;
        ++version;

        return (T) value;
    }

    /**
     * Returns the object at the beginning of the CircularQueue
     * without removing it.
     *
     * @return The object that is at the beginning of the CircularQueue.
     */
    @SuppressWarnings("unchecked")
    public T peek() {
        if (count == 0) {
            throw new InvalidOperationException();
        }

        return (T) elements[head];
    }

    /**
     * Adds an object to the end of the CircularQueue.
     *
     * @param item The object to add to the CircularQueue.
     */
    public void enqueue(T item) {
        // Growth must happen before elements[tail] is written, since tail has to be a valid slot.
        if (count == elements.length || tail == elements.length) {
            // The new capacity is double the larger of count and tail, and at least 4: 0 becomes
            // 4, 4 becomes 8, 8 becomes 16.
            setCapacity(
                    MathUtils.max(
                            MathUtils.max(count, tail) * 2,
                            4));
        }

        elements[tail] = item;

        if (++tail == elements.length) {
            tail = 0;
        }

        ++count;
        ++version;
    }

    /**
     * Copies the Queue elements to a new array.
     *
     * @param array The array to fill.
     * @return An array containing copies of the elements of the Queue.
     */
    @SuppressWarnings("unchecked")
    public T[] toArray(T[] array) {
        // A too-small array is replaced by a new one of the same component type, exactly count
        // long. Otherwise the caller's array is filled and returned.
        if (array.length < count) {
            array = (T[]) java.lang.reflect.Array.newInstance(
                    array.getClass().getComponentType(), count);
        }

        // Elements are stored circularly, starting at head
        int headToEnd = elements.length - head;
        System.arraycopy(elements, head, array, 0, Math.min(count, headToEnd));

        if (count > headToEnd) {
            System.arraycopy(elements, 0, array, headToEnd, count - headToEnd);
        }

        // As in java.util.Collection.toArray, the slot after the last element is set to null when
        // there is room.
        if (array.length > count) {
            array[count] = null;
        }

        return array;
    }

    /**
     * Sets the capacity to the actual number of elements
     * in the CircularQueue, if that number is less than 90%
     * of current capacity.
     */
    public void trimToSize() {
        // Trimming happens only when at least about 10% would be freed. With capacity 10, count 9
        // leaves it alone and count 8 trims to 8.
        if (count < (elements.length * 0.9)) {
            setCapacity(count);
        }
    }

    private void setCapacity(int capacity) {
        if (capacity == elements.length) {
            return;
        }

        // Shrinking below count would lose items.
        if (capacity < count) {
            throw new InvalidOperationException("shouldnt happen");
        }

        Object[] newElements = new Object[capacity];

        if (count > 0) {
            // copyTo writes the items in FIFO order starting at 0, so the buffer is unwrapped:
            // head becomes 0 and tail becomes count. When capacity equals count, tail equals the
            // length, and enqueue grows before its next write.
            copyTo(Array2.wrap(newElements), 0);
        }

        elements = newElements;
        tail = count;
        head = 0;
        // Reallocating invalidates running enumerators even though the contents are unchanged.
        ++version;
    }

    /**
     * Gets the number of elements contained in the Queue.
     *
     * @return The number of elements contained in the Queue.
     */
    @Override
    public int size() {
        return count;
    }

    /**
     * Gets a value indicating whether access to the Queue is synchronized (thread safe).
     *
     * @return true if access to the Queue is synchronized (thread safe); otherwise, false.
     */
    @Override
    public boolean isSynchronized() {
        // No locking is done. getSyncRoot returns the queue itself for callers that lock
        // externally.
        return false;
    }

    /**
     * Gets an object that can be used to synchronize access to the Queue.
     *
     * @return An object that can be used to synchronize access to the Queue.
     */
    @Override
    public Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * Returns an enumerator that iterates through the Queue.
     *
     * @return An IEnumerator for the Queue.
     */
    @Override
    public Enumerator iterator() {
        return new Enumerator(this);
    }

    /**
     * Supports a simple iteration over a generic collection.
     *
     * @param <T> The type of objects to enumerate.
     */
    @PublicApi
    public static class Enumerator<T> extends CloneableBase implements Disposable, IGenericIterator<T> {
        /**
         * index is the number of items after the current one, counting down to 0. A value of -2
         * means not started.
         */
        private static final int STATE_BEFORE_START = -2;

        private CircularQueue<T> queue;
        private int index;
        private int version;

        public Enumerator() {
        }

        /**
         * Initializes a new instance of the Queue.Enumerator class.
         *
         * @param queue The Queue to enumerate.
         */
        Enumerator(CircularQueue<T> queue) {
            this.queue = queue;
            this.index = STATE_BEFORE_START;
            this.version = queue.version;
        }

        /**
         * Resets the enumerator to its initial position.
         */
        @Override
        public void dispose() {
            // This sets the position back to not started without the version check that reset
            // performs.
            index = STATE_BEFORE_START;
        }

        /**
         * Tells whether the Queue has an element after the current one.
         *
         * @return true if next can return another element;
         * false if the enumerator has reached the end of the collection.
         */
        @Override
        public boolean hasNext() {
            // Any enqueue, dequeue, clear or reallocation after this enumerator was created makes
            // this throw.
            if (version != queue.version) {
                throw new InvalidOperationException();
            }
            // Before the first next the whole queue lies ahead. hasNext only looks, so calling
            // it twice without next skips nothing.
            if (index == STATE_BEFORE_START) {
                return queue.count > 0;
            }

            return index > 0;
        }

        /**
         * Advances the enumerator to the next element of the Queue and returns it.
         *
         * @return The next element in the Queue.
         */
        @Override
        public T next() {
            // On the first call the position starts at count, so the decrement below lands on
            // count-1, the oldest item. This throws after the end. next does not check the
            // version.
            if (index == STATE_BEFORE_START) {
                index = queue.count;
            }
            if (index <= 0) {
                throw new InvalidOperationException();
            }
            --index;

            // The offset from head is count-1-index, wrapped by capacity. With capacity 8, head 6
            // and count 3, index 2 reads slot 6 and index 0 reads slot (2+6)%8 = 0.
            return (T) queue.elements[
                    (queue.count - 1 - index + queue.head)
                            % queue.elements.length];
        }

        /**
         * Sets the enumerator to its initial position, which is before the first element in the collection.
         */
        @Override
        @MarkerAnnotation
        public void reset() {
            if (version != queue.version) {
                throw new InvalidOperationException();
            }

            index = STATE_BEFORE_START;
        }

        /**
         * <p>Not supported. Throws {@link NotSupportedException}
         */
        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        /**
         * Copies fields' values into another instance of {@link Enumerator<T>}
         *
         * @param other Instance of other {@link Enumerator<T>}
         */
        public void copyTo(Enumerator other) {
            // The copy is shallow: both enumerators share the same queue and advance independently
            // afterwards.
            other.queue = queue;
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
            // Two enumerators are equal when they walk the same queue, at the same position,
            // having seen the same version. hashCode mixes the same three fields.
            return ObjectUtil.areEqual(other.queue, queue)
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
            int hash = (queue != null) ? queue.hashCode() : 0;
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
            copyTo((Enumerator)o);
        }
    }
}
