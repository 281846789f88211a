/*
 * Implements a first-in-first-out queue over a ring-shaped Object array. enqueue writes at tail
 * and dequeue reads at head, each index wrapping to 0 at the array end, while count tracks how
 * many slots between them are live. When the array is full, or tail sits at its end, setCapacity
 * allocates a new array and unrolls the wrapped contents into it through copyTo, leaving head at 0
 * and tail at count. toArray, contains and the iterator read items oldest first from head,
 * wrapping the same way. Every change bumps modCount, which open iterators check in hasNext and
 * reset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArrayTypeMismatchException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.Collection2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.ReadOnly;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.SizedCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.util.Arrays;
import java.util.Iterator;

@MarkerAttribute
public class CircularBuffer<T> implements Collection2<T>, ReadOnlyList<T> {
    /**
     * Ring storage; its length is the capacity and may be 0, which the first enqueue grows to 4.
     */
    private Object[] elements;
    /**
     * Slot of the oldest item, read by peek and dequeue.
     */
    private int head;
    /**
     * Normally wraps to 0 after the last slot. It equals the array length when the array is empty
     * or after setCapacity fills it exactly, and enqueue treats that as a signal to grow.
     */
    private int tail;
    /**
     * head and tail coincide both when this is 0 and when it equals the capacity, so only count
     * tells empty from full.
     */
    private int count;
    /**
     * Bumped by every change, including setCapacity, so growing or trimming also invalidates
     * iterators.
     */
    private int modCount;

    /**
     * Set to the buffer itself by every constructor and returned by getSyncRoot.
     */
    private final Object syncRoot;

    public CircularBuffer() {
        this.elements = new Object[0];
        syncRoot = this;
    }

    public CircularBuffer(int capacity) {
        if (capacity < 0) throw new ArgumentOutOfRangeException("capacity");
        this.elements = new Object[capacity];
        syncRoot = this;
    }

    public CircularBuffer(ReadOnlyList<T> collection) {
        SizedCollection sizedCollection;

        if (collection == null) throw new ArgumentNullException("collection");
        // A list that is also a SizedCollection presizes the array, so copying needs no growth.
        // Otherwise the array starts empty and grows to 4, 8, 16 and so on as items are enqueued
        // in iteration order.
        sizedCollection = collection instanceof SizedCollection ? (SizedCollection<T>) collection : null;
        this.elements = new Object[sizedCollection != null ? sizedCollection.size() : 0];
        final Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext())
            enqueue(iterator.next());
        syncRoot = this;
    }

    public void clear() {
        // Clears the whole array and resets both indexes to 0 while keeping the capacity.
        ArrayUtil.clear(this.elements, 0, this.elements.length);
        this.count = 0;
        this.tail = 0;
        this.head = 0;
        modCount++;
    }

    public boolean contains(T item) {
        // Walks with the iterator, so items are compared oldest first; null is matched by identity
        // and anything else with item.equals.
        if (item == null) {
            for (Iterator<T> iterator = iterator(); iterator.hasNext(); ) {
                if (iterator.next() == null)
                    return true;
            }
        } else {
            for (Iterator<T> iterator = iterator(); iterator.hasNext(); ) {
                if (item.equals(iterator.next()))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void copyTo(ArrayUtils target, int index) {
        if (target == null) throw new ArgumentNullException();
        // Both sides are compared as unsigned 32-bit values, so a negative index turns into a huge
        // number and is rejected here; -1 compares as 4294967295.
        if ((index & 0xFFFFFFFFL) > (target.getLength() & 0xFFFFFFFFL)) throw new ArgumentOutOfRangeException();
        // The target must hold count items from index on; this check runs before the empty case
        // returns.
        if (target.getLength() - index < count) throw new ArgumentException();

        if (count == 0)
            return;

        try {
            // i1 is the number of slots from head to the array end. Example: length 8, head 6 and
            // count 5 give i1 = 2, so slots 6 and 7 go to target[index] and target[index + 1],
            // then slots 0 to 2 go to target[index + 2] onward.
            final int i1 = elements.length - head;
            ArrayUtils.copy(ArrayUtils.fromJava((Object) this.elements), head, target, index, MathUtils.min(count, i1));

            if (count > i1)
                ArrayUtils.copy(ArrayUtils.fromJava((Object) this.elements), 0, target, index + i1, count - i1);
        }
        catch (ArrayTypeMismatchException e) {
            // An element type mismatch is reported as ArgumentException.
            throw new ArgumentException();
        }
    }

    public T dequeue() {
        // peek throws on an empty buffer, so dequeue changes nothing when there is nothing to
        // remove.
        final Object item = peek();
        // Clearing the slot drops the buffer's reference to the removed item.
        elements[head] = null;
        if (++head == this.elements.length)
            head = 0;
        count--;
        modCount++;
        return (T) item;
    }

    public T peek() {
        if (count == 0) throw new InvalidOperationException();
        return (T) this.elements[head];
    }

    public void enqueue(T item) {
        // Grows to twice the larger of count and tail, but at least 4: an empty zero-length buffer
        // gets 4 slots, and a full 4-slot one gets 8.
        if (this.count == this.elements.length || tail == this.elements.length)
            setCapacity(MathUtils.max(2 * MathUtils.max(this.count, tail), 4));
        this.elements[this.tail] = item;
        // Wrapping lets writes continue at slot 0, filling the space freed by dequeue.
        if (++tail == this.elements.length)
            tail = 0;
        count++;
        modCount++;
    }

    public T[] toArray(T[] array) {
        if (array.length < count)
            array = (T[]) Arrays.copyOf(this.elements, count, array.getClass());
        // Elements start at head and may wrap around the end of the buffer
        final int firstPart = Math.min(count, elements.length - head);
        System.arraycopy(elements, head, array, 0, firstPart);
        System.arraycopy(elements, 0, array, firstPart, count - firstPart);
        // A larger array gets null right after the last item, marking where the copied items end;
        // later slots are untouched.
        if (array.length > count)
            array[count] = null;
        return array;
    }

    public void trimToSize() {
        // Example: capacity 10 with 9 items is not below 9.0 and stays, while 8 items trims to 8.
        // After trimming, tail equals the array length, so the next enqueue grows again.
        if (this.count < this.elements.length * 0.9)
            setCapacity(this.count);
    }

    private void setCapacity(int capacity) {
        // Returns early without touching modCount when the size would not change.
        if (capacity == this.elements.length)
            return;

        // Callers in this class pass at least count: enqueue asks for at least twice count or 4,
        // and trimToSize exactly count.
        if (capacity < this.count)
            throw new InvalidOperationException("shouldnt happen");

        final Object[] newElements = new Object[capacity];

        if (this.count > 0)
            copyTo(ArrayUtils.fromJava((Object) newElements), 0);
        elements = newElements;
        tail = count;
        head = 0;
        modCount++;
    }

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
        // The buffer does no locking of its own.
        return syncRoot;
    }

    @Override
    public CircularBufferIterator iterator() {
        // Returns a fresh iterator bound to the current modCount.
        return new CircularBufferIterator<T>(this);
    }

    /**
     * Fails on hasNext or reset once the buffer's modCount differs from the value captured at
     * creation. index is STATE_BEFORE_START until the first next, then counts the items after the
     * current one down to 0.
     */
    @MarkerAttribute
    public static class CircularBufferIterator<T> extends CloneableBase implements Enumerator<T>, Disposable {
        private static final int STATE_BEFORE_START = -2;

        /**
         * Shared with copies; elements, head and count are read from it on each call.
         */
        private CircularBuffer<T> buffer;

        private int index;

        private int version;

        /**
         * Leaves buffer null; only useful as a copyTo target, which fills every field.
         */
        public CircularBufferIterator() {
        }

        CircularBufferIterator(CircularBuffer<T> buffer) {
            this.buffer = buffer;
            this.index = STATE_BEFORE_START;
            this.version = buffer.modCount;
        }

        @Override
        public void dispose() {
            // Returns to the before-start state without a version check, so a later hasNext can
            // report the items again rather than ending iteration.
            index = STATE_BEFORE_START;
        }

        @Override
        public boolean hasNext() {
            if (version != buffer.modCount) {
                // Thrown after any change since creation, including a growth caused by enqueue.
                throw new InvalidOperationException();
            }
            // hasNext only looks, so calling it twice skips nothing.
            if (index == STATE_BEFORE_START) {
                return buffer.count > 0;
            }
            // index counts the items still to come, so 0 means the last one has been returned.
            return index > 0;
        }

        @Override
        public T next() {
            // Example: length 8, head 6, count 5, index 2 reads slot (5 - 1 - 2 + 6) % 8 = 0, the
            // third item.
            // next does the advancing: the first call moves index to count - 1. After the end it
            // throws.
            if (index == STATE_BEFORE_START) {
                index = buffer.count;
            }
            if (index <= 0) {
                // Calling next on an empty buffer or after the last item throws instead of
                // returning null.
                throw new InvalidOperationException();
            }
            --index;
            // index counts down, so the first element returned is the one at head
            return (T) buffer.elements[(buffer.count - 1 - index + buffer.head) % buffer.elements.length];
        }

        @Override
        @ReadOnly
        public void reset() {
            if (version != buffer.modCount) {
                throw new InvalidOperationException();
            }
            // Unlike dispose, reset refuses to rewind an iterator whose buffer has changed.
            index = STATE_BEFORE_START;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        /**
         * Copies share the buffer but keep their own position, so they move independently.
         */
        public void copyTo(CircularBufferIterator z) {
            z.buffer = this.buffer;
            z.index = this.index;
            z.version = this.version;
        }

        public CircularBufferIterator copy() {
            CircularBufferIterator z = new CircularBufferIterator();
            copyTo(z);
            return z;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isEqualTo(CircularBufferIterator z) {
            // Equality needs equal buffers, the same position and the same captured version.
            return ObjectUtils.areEqual(z.buffer, this.buffer)
                    && z.index == this.index
                    && z.version == this.version;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) return false;
            if (ObjectUtils.referenceEquals(this, obj)) return true;
            if (!CircularBufferIterator.class.isAssignableFrom(obj.getClass())) return false;
            return isEqualTo((CircularBufferIterator) obj);
        }

        public static boolean areEqual(CircularBufferIterator z, CircularBufferIterator z2) {
            return z.equals(z2);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares.
            int result = buffer != null ? buffer.hashCode() : 0;
            result = 31 * result + index;
            result = 31 * result + version;

            return result;
        }

        /**
         * Clone and CloneTo route to copy and copyTo, giving the same shallow copy as copy().
         */
        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((CircularBufferIterator) o);
        }
    }
}
