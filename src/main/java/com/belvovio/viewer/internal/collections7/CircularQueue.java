/*
 * Keeps a first-in, first-out queue in a growable ring buffer: head marks the oldest item, tail
 * the slot the next enqueue fills, and count how many slots are in use. enqueue grows the array
 * through setCapacity, which calls copyTo to lay the items out again from index 0, while dequeue
 * and peek read at head. Every change bumps version, and QueueEnumerator records it at creation so
 * its hasNext and reset throw once the queue has changed. The enumerator reads the queue's array,
 * head and count directly.
 */
package com.belvovio.viewer.internal.collections7;

import com.belvovio.viewer.internal.core.dotnet.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.dotnet.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.dotnet.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.dotnet.system.exceptions.InvalidCastException2;
import com.belvovio.viewer.internal.core.dotnet.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.core.dotnet.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.dotnet.system.lib.collections.Cursor;
import com.belvovio.viewer.internal.core.dotnet.system.lib.collections.DateTime;
import com.belvovio.viewer.internal.reflection4.Container2;

import java.util.Iterator;

@CalendarMarker
public class CircularQueue<T> implements ItemCollection<T>, DateTime<T> {
    private Object[] items;
    private int head;
    private int tail;
    private int count;
    /**
     * Incremented by every mutation, setCapacity included; enumerators compare it against the
     * value they captured.
     */
    private int version;

    public CircularQueue() {
        this.items = new Object[0];
    }

    /**
     * Nulls every slot and resets the indices but keeps the array at its current length.
     */
    public void unlink() {
        BaseArray.clearObjects(items, 0, items.length);
        count = 0;
        tail = 0;
        head = 0;
        version++;
    }

    @Override
    public void copyTo(BaseArray d, int at) {

        if (d == null) throw new ArgumentNullException3();
        // Masking to unsigned longs makes a negative at look larger than any length, so it throws
        // here as well.
        if ((at & 0xffffffffL) > (d.getLength() & 0xffffffffL)) throw new ArgumentOutOfRangeException2();
        if (d.getLength() - at < count) throw new ArgumentException2();
        if (count == 0) return;

        try {

            // copy from the head to the end of the buffer, then the wrapped-around part
            int right = items.length - head;
            // Worked case: length 8, head 6, count 5 gives right 2, so items[6..7] go to at and
            // at+1, and the next line copies items[0..2] to at+2 onward.
            BaseArray.copyArrayRange(BaseArray.wrap(items), head, d, at, MathHelper.min(count, right));
            if (count > right)
                BaseArray.copyArrayRange(BaseArray.wrap(items), 0, d, at + right, count - right);

        } catch (InvalidCastException2 ex) {
            // A cast failure during the element copy is reported as an argument error.
            throw new ArgumentException2();
        }
    }

    public T dequeue() {
        Object value = peek();
        // Clearing the slot drops the queue's reference to the item being returned.
        items[head] = null;
        if (++head == items.length) head = 0;
        count--;
        version++;
        return (T) value;
    }

    public T peek() {
        if (count == 0) throw new InvalidOperationException2();
        return (T) items[head];
    }

    public void enqueue(T value) {

        // Grows when the ring is full, or while the array is still empty and tail equals its
        // length 0: the first enqueue gets max(0*2, 4) = 4 slots, and a full queue of 4 moves to
        // 8.
        if (count == items.length || tail == items.length) setCapacity(MathHelper.max((MathHelper.max(count, tail) * 2), 4));
        items[tail] = value;
        if (++tail == items.length) tail = 0;
        count++;
        version++;
    }

    private void setCapacity(int capacity) {

        if (capacity == items.length) return;
        if (capacity < count)
            throw (new InvalidOperationException2("shouldnt happen"));
        Object[] nitems = new Object[capacity];
        // copyTo unwraps the ring into the new array from index 0, which is why head becomes 0 and
        // tail becomes count below.
        if (count > 0) copyTo(BaseArray.wrap(nitems), 0);
        items = nitems;
        tail = count;
        head = 0;
        version++;
    }

    @Override
    public int size() {
        return count;
    }

    /**
     * The queue itself serves as the sync root.
     */
    private final Object syncRoot = this;

    @Override
    public Object getSyncRoot() {
        return syncRoot;
    }

    public QueueEnumerator createEnumerator() {
        return new QueueEnumerator<T>(this);
    }

    @Override
    public ItemEnumerator getEnumerator() {
        return createEnumerator();
    }

    @Override
    public Cursor getCursor() {
        return createEnumerator();
    }

    @Override
    public Iterator iterator() {
        return createEnumerator();
    }

    @CalendarMarker
    public static class QueueEnumerator<T> extends Container2 implements ItemEnumerator<T> {
        private CircularQueue<T> queue;
        /**
         * -2 before the first next; afterwards, how many items still follow the current one.
         */
        private int index;
        private int version;

        public QueueEnumerator() {
        }

        QueueEnumerator(CircularQueue<T> queue) {
            this.queue = queue;
            index = -2;
            version = queue.version;
        }

        @Override
        public void dispose() {
            // Returns to the not-started state, so a later next begins again at head.
            index = -2;
        }

        @Override
        public boolean hasNext() {

            int ver = queue.version;
            if (version != ver) throw new InvalidOperationException2();
            // -2 means not started yet; otherwise index items follow the current one. hasNext
            // only looks, so calling it twice skips nothing.
            if (index == -2) return queue.count > 0;
            return index > 0;
        }

        @Override
        public T next() {

            // next does the advancing. Calling it after the end throws.
            if (index == -2) index = queue.count;
            if (index <= 0) throw new InvalidOperationException2();
            index--;
            // Maps the countdown back to a slot: with count 3, head 6 and length 8, index 2, 1, 0
            // gives (2-2+6)%8=6, then 7, then (2-0+6)%8=0.
            return (T) queue.items[((queue.count - 1) - index + queue.head) % queue.items.length];
        }

        @Override
        public void reset() {

            int ver = queue.version;
            if (version != ver) throw new InvalidOperationException2();
            index = -2;
        }

        @Override
        public void remove() {
            throw new NotSupportedException2();
        }


        public void copyTo(QueueEnumerator d) {
            // The copy shares the same queue and takes over the position and the captured version.
            d.queue = queue;
            d.index = index;
            d.version = version;
        }

        public QueueEnumerator copy() {
            QueueEnumerator d = new QueueEnumerator();
            copyTo(d);
            return d;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equal when the queues match by ObjectUtils.equalsValue and the position and captured
         * version are the same.
         */
        private boolean contentEquals(QueueEnumerator s) {
            return ObjectUtils.equalsValue(s.queue, queue)
                    && s.index == index
                    && s.version == version;
        }

        @Override
        public boolean equals(Object s) {
            assert s != null;
            if (ObjectUtils.referenceEquals(null, s)) return false;
            if (ObjectUtils.referenceEquals(this, s)) return true;
            if (!(s instanceof QueueEnumerator)) return false;
            return contentEquals((QueueEnumerator) s);
        }

        @Override
        public int hashCode() {
            return 31 * (31 * (queue != null ? queue.hashCode() : 0) + index) + version;
        }

        @Override
        public Object Clone() {
            return copy();
        }

    }
}
