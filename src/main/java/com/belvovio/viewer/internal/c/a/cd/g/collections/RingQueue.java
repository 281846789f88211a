/*
 * Keeps a first-in, first-out queue in a circular Object array that grows by doubling. enqueue
 * writes at tail and dequeue reads at elements, the head index, and both indices wrap to zero at
 * the array end, while count holds the number of items. setCapacity uses copyTo to lay the items
 * out in order from index zero, so after every growth the head is 0 and tail equals count. Every
 * change bumps version, and the nested Enumerator compares it with the value it captured so it can
 * refuse to go on after a change.
 */
package com.belvovio.viewer.internal.c.a.cd.g.collections;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.ArrayTypeMismatchException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.core.contracts.Collection2;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ICollection2;

import java.util.Arrays;

@MarkerAttribute
public class RingQueue<T> implements Collection2<T>, ChunkIterable<T> {
    private Object[] items;
    /**
     * Index where the next enqueue writes; it wraps to 0 when it reaches items.length.
     */
    private int tail;
    /**
     * Index of the head item, read by peek and removed by dequeue; it advances and wraps on each
     * dequeue.
     */
    private int elements;
    private int count;
    /**
     * Incremented by every mutation, including growth, so enumerators can tell that the queue
     * changed.
     */
    private int version;
    private final Object syncRoot;

    public RingQueue() {
        this.items = new Object[0];
        this.syncRoot = this;
    }

    public RingQueue(ChunkIterable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException2("collection");
        }
        // Only an ICollection2 gives its size up front, so only then is the array presized;
        // otherwise it starts empty and enqueue grows it to 4, 8, 16 and so on.
        ICollection2 sizedCollection = collection instanceof ICollection2 ? (ICollection2) collection : null;
        this.items = new Object[sizedCollection != null ? sizedCollection.size() : 0];
        for (T t : collection) {
            this.enqueue(t);
        }
        this.syncRoot = this;
    }

    public void clear() {
        // Nulls every slot, not just the live ones, then resets both indices so the next enqueue
        // writes at 0.
        ArrayUtils.clear(this.items, 0, this.items.length);
        count = 0;
        tail = 0;
        elements = 0;
        ++version;
    }

    @Override
    public void copyTo(ArrayUtils2 array, int arrayIndex) {
        if (array == null)
            throw new ArgumentNullException2();
        // unsigned comparison: a negative index counts as out of range
        if ((arrayIndex & 0xffffffffL) > (array.getLength() & 0xffffffffL))
            throw new ArgumentOutOfRangeException2();
        // After the range check, the destination must still have room for all count items from
        // arrayIndex on.
        if (array.getLength() - arrayIndex < this.count)
            throw new ArgumentException2();
        if (this.count == 0)
            return;
        try {
            // Items run from the head to the array end, then wrap to index 0. Example: length 8,
            // elements 6, count 5 gives headRoom 2, so slots 6 and 7 are copied first and slots 0
            // to 2 follow at arrayIndex + 2.
            int headRoom = this.items.length - this.elements;
            ArrayUtils2.copy(ArrayUtils2.fromJava(this.items), this.elements, array, arrayIndex, MathOps.min(this.count, headRoom));
            if (this.count > headRoom)
                ArrayUtils2.copy(ArrayUtils2.fromJava(this.items), 0, array, arrayIndex + headRoom, this.count - headRoom);
        } catch (ArrayTypeMismatchException2 ex) {
            // A destination with an incompatible element type is reported as an
            // ArgumentException2.
            throw new ArgumentException2();
        }
    }

    public T dequeue() {
        // peek throws InvalidOperationException2 on an empty queue, so nothing below runs in that
        // case.
        T t = this.peek();
        // Clearing the slot drops the queue's reference to the removed item.
        this.items[elements] = null;
        if (++this.elements == this.items.length)
            this.elements = 0;
        --this.count;
        ++this.version;
        return t;
    }

    public T peek() {
        if (this.count == 0)
            throw new InvalidOperationException2();
        return (T) this.items[this.elements];
    }

    public void enqueue(T item) {
        // tail can equal items.length only while the array is still empty, since it wraps to 0
        // right after each write. The new size is double the larger of count and tail, and at
        // least 4: an empty queue gets 4, a full 4 gets 8.
        if (this.count == this.items.length || this.tail == this.items.length)
            this.setCapacity(MathOps.max(MathOps.max(this.count, this.tail) * 2, 4));
        this.items[this.tail] = item;
        if (++this.tail == this.items.length)
            this.tail = 0;
        ++this.count;
        ++this.version;
    }

    @SuppressWarnings("unchecked")
    public T[] toArray(T[] array) {
        // A too-short array is replaced by a longer copy; Arrays.copyOf keeps its runtime
        // component type.
        if (array.length < this.count)
            array = Arrays.copyOf(array, this.count);
        this.copyTo(ArrayUtils2.fromJava(array), 0);
        // As in java.util.Collection.toArray, the slot after the last item is set to null when
        // there is room.
        if (array.length > this.count)
            array[this.count] = null;
        return array;
    }

    private void setCapacity(int capacity) {
        // Same size is a no-op, so version is not bumped then.
        if (capacity == this.items.length)
            return;
        if (capacity < this.count)
            throw new InvalidOperationException2("shouldnt happen");
        Object[] newItems = new Object[capacity];
        // copyTo writes the items in queue order from index 0, which is why head and tail can be
        // reset below.
        if (this.count > 0)
            this.copyTo(ArrayUtils2.fromJava(newItems), 0);
        this.items = newItems;
        // enqueue always passes at least twice count and at least 4, so tail = count stays inside
        // the new array.
        this.tail = this.count;
        this.elements = 0;
        ++this.version;
    }

    @Override
    public int size() {
        return this.count;
    }

    @Override
    public Object getSyncRoot() {
        return this.syncRoot;
    }

    @Override
    public Enumerator<T> iterator() {
        return new Enumerator<T>(this);
    }

    /**
     * Cursor that walks the queue from head to tail without removing anything. Two cursors are
     * equal when queue, state and version match, and copy gives an independent cursor at the same
     * position.
     */
    @MarkerAttribute
    public static class Enumerator<T> extends TypedBase implements ChunkIterator<T> {
        private RingQueue<T> queue;
        /**
         * -2 means not started. Otherwise it is the number of items still after the current one.
         */
        private int state;
        /**
         * Queue version captured at construction; hasNext throws once the queue has changed.
         */
        private int version;

        /**
         * Leaves queue null; copy uses this form and fills it through copyInto.
         */
        public Enumerator() {
        }

        Enumerator(RingQueue<T> container) {
            this.queue = container;
            this.state = -2;
            this.version = container.version;
        }

        @Override
        public void dispose() {
            // Resets to not started, so the next call to next starts again from the head.
            this.state = -2;
        }

        @Override
        public boolean hasNext() {
            if (this.version != this.queue.version)
                throw new InvalidOperationException2();
            if (this.state == -2)
                return this.queue.count > 0;
            // hasNext only looks. next does the advancing, so calling hasNext twice changes
            // nothing.
            return this.state > 0;
        }

        @Override
        public T next() {
            // The first call fixes the number of items to walk at the current count.
            if (this.state == -2)
                this.state = this.queue.count;
            if (this.state <= 0)
                throw new InvalidOperationException2();
            --this.state;
            // Maps the remaining count back to a ring index at position count - 1 - state from the
            // head. Example: length 8, elements 6, count 3 yields slots 6, 7, then (2 + 6) % 8 =
            // 0.
            return (T) this.queue.items[(this.queue.count - 1 - this.state + this.queue.elements) % this.queue.items.length];
        }

        @Override
        public void remove() {
            throw new NotSupportedException2();
        }

        /**
         * Copies all three fields, so target walks the same queue from the same point but advances
         * on its own.
         */
        public void copyInto(Enumerator target) {
            target.queue = this.queue;
            target.state = this.state;
            target.version = this.version;
        }

        public Enumerator copy() {
            Enumerator copy = new Enumerator();
            this.copyInto(copy);
            return copy;
        }

        @Override
        public boolean equals(Object obj) {
            assert (obj != null);
            if (DelegateUtils.areSame(null, obj))
                return false;
            if (DelegateUtils.areSame(this, obj))
                return true;
            if (!(obj instanceof Enumerator))
                return false;
            return this.sameState((Enumerator)obj);
        }

        @Override
        public int hashCode() {
            return 31 * (31 * (this.queue != null ? this.queue.hashCode() : 0)
                    + this.state) + this.version;
        }

        private boolean sameState(Enumerator another) {
            return DelegateUtils.areEqual(another.queue, this.queue) && another.state == this.state && another.version == this.version;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyInto((Enumerator)target);
        }
    }
}
