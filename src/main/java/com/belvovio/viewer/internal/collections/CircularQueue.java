/*
 * A growable first-in, first-out ring buffer of objects. enqueue writes at tail and dequeue reads
 * at head, both wrapping modulo the array length, while count tracks how many slots between them
 * are live. When enqueue finds the array full, grow allocates a larger array and reuses copyTo to
 * lay the elements out in order from slot 0. Each call to clear, dequeue or enqueue bumps version,
 * and QueueIterator throws InvalidOperationException2 once that differs from the value it
 * captured. The iterator advances inside hasNext and next only reads the current slot, so hasNext
 * must precede each next.
 */
package com.belvovio.viewer.internal.collections;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;

import java.util.Arrays;
import java.util.Iterator;

@ArrayMarker
public class CircularQueue implements IDeepCloneable, Collection2 {
    @ArrayMarker
    static private class QueueIterator implements IDeepCloneable, BaseIterator {

        private final CircularQueue owner;
        private int expectedVersion;
        /**
         * Offset of the current element from head: -1 before the first hasNext and
         * Integer.MAX_VALUE once exhausted, so next throws in both states.
         */
        private int index;

        QueueIterator(CircularQueue owner) {
            this.owner = owner;
            expectedVersion = owner.version;
            index = -1;
        }

        public Object deepClone() {
            // The copy shares the same owner queue and resumes from the same position and captured
            // version.
            QueueIterator newObject = new QueueIterator(this.owner);
            newObject.expectedVersion = this.expectedVersion;
            newObject.index = this.index;
            return newObject;
        }

        public Object next() {
            if (expectedVersion == owner.version && index >= 0 && index < owner.count) {
                // Maps the logical offset to a physical slot; e.g. with 4 slots, head 3 and index
                // 2, it reads items[1].
                return owner.items[(owner.head + index) % owner.items.length];
            }
            throw new InvalidOperationException2();
        }

        public boolean hasNext() {
            if (expectedVersion == owner.version) {
                if (index >= owner.count - 1) {
                    index = Integer.MAX_VALUE;
                    return false;
                }
                index++;
                return true;
            }
            throw new InvalidOperationException2();
        }

        public void remove() {
            throw new NotImplementedException2();
        }

        public void reset() {
            if (expectedVersion == owner.version) {
                index = -1;
                return;
            }
            throw new InvalidOperationException2();
        }
    }

    private Object[] items;
    private int head = 0;
    private int count = 0;
    private int tail = 0;
    /**
     * Growth factor held as an integer percentage, e.g. 2.0f becomes 200, so grow can use integer
     * arithmetic.
     */
    private int growthPercent;
    private int version = 0;

    public CircularQueue() {
        this(32, 2.0f);
    }

    public CircularQueue(int capacity) {
        this(capacity, 2.0f);
    }

    public CircularQueue(int capacity, float growFactor) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException2("capacity", "Needs a non-negative number");
        }
        // The negated range test also rejects NaN, since every comparison with NaN is false.
        if (!(growFactor >= 1.0f && growFactor <= 10.0f)) {
            throw new ArgumentOutOfRangeException2("growFactor", "Queue growth factor must be between 1.0 and 10.0, inclusive");
        }
        this.items = new Object[capacity];
        this.growthPercent = (int) (growFactor * 100.0f);
    }

    public int size() {
        return this.count;
    }

    public Object getSyncRoot() {
        return this;
    }

    public void copyTo(SystemArray array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        } else if (arrayIndex < 0) {
            throw new ArgumentOutOfRangeException2("index");
        } else if (array.getRank() > 1 || (arrayIndex != 0 && arrayIndex >= array.getLength()) || this.count > array.getLength() - arrayIndex) {
            throw new ArgumentException2();
        } else {
            // Slots from head to the array end hold the first run, and any remainder wrapped to
            // slot 0; e.g. length 8, head 6, count 4 copies slots 6-7, then slots 0-1 to
            // arrayIndex+2.
            int firstPart = this.items.length - this.head;
            SystemArray.copy(SystemArray.wrapVector(this.items), this.head, array, arrayIndex, Math.min(this.count, firstPart));
            if (this.count > firstPart) {
                SystemArray.copy(SystemArray.wrapVector(this.items), 0, array, arrayIndex + firstPart, this.count - firstPart);
            }
        }
    }

    public BaseIterator getEnumerator() {
        return new QueueIterator(this);
    }

    public Object deepClone() {
        // Keeps the same capacity so the copied head and tail indices stay valid in the new array.
        CircularQueue newObject = new CircularQueue(this.items.length);
        newObject.growthPercent = this.growthPercent;
        SystemArray.copy(this.items, 0, newObject.items, 0, this.items.length);
        newObject.head = this.head;
        newObject.count = this.count;
        newObject.tail = this.tail;
        return newObject;
    }

    public void clear() {
        this.version++;
        this.head = 0;
        this.count = 0;
        this.tail = 0;
        for (int i = this.items.length - 1; i >= 0; i--) {
            this.items[i] = null;
        }
    }

    public Object dequeue() {
        this.version++;
        // Checked before the modulo below, which would divide by zero on a zero-capacity array.
        if (this.count < 1) {
            throw new InvalidOperationException2();
        }
        Object value = this.items[this.head];
        // Nulling the slot drops the queue's reference to the removed object.
        this.items[this.head] = null;
        this.head = (this.head + 1) % this.items.length;
        this.count--;
        return value;
    }

    public void enqueue(Object obj) {
        this.version++;
        // Full means tail has wrapped onto head; growing first keeps the write below from
        // overwriting the oldest element.
        if (this.count == this.items.length) {
            grow();
        }
        this.items[this.tail] = obj;
        this.tail = (this.tail + 1) % this.items.length;
        this.count++;
    }

    public Object peek() {
        if (this.count >= 1) {
            return this.items[this.head];
        }
        throw new InvalidOperationException2();
    }

    public <T> T[] toArray(T[] classToWrr) {
        // A too-short argument is replaced by a copy sized to count with the same component type;
        // a longer one gets a null just after the last element.
        T[] destArray = classToWrr.length < this.count ? Arrays.copyOf(classToWrr, this.count) : classToWrr;
        // Elements are stored circularly, starting at head
        int firstPart = Math.min(this.count, this.items.length - this.head);
        System.arraycopy(this.items, this.head, destArray, 0, firstPart);
        System.arraycopy(this.items, 0, destArray, firstPart, this.count - firstPart);
        if (destArray.length > this.count) {
            destArray[this.count] = null;
        }
        return destArray;
    }

    private void grow() {
        // E.g. 32 slots at 200 percent gives 64; at 100 percent, or from 0 slots, the product does
        // not grow, so the one-extra-slot minimum applies.
        int newSize = (this.items.length * this.growthPercent) / 100;
        if (newSize < this.items.length + 1) {
            newSize = this.items.length + 1;
        }
        Object[] newArray = new Object[newSize];
        // copyTo writes the elements in queue order from index 0, which unwraps the ring so head
        // can reset to 0.
        copyTo(SystemArray.wrapVector(newArray), 0);
        this.items = newArray;
        this.head = 0;
        // tail equals count, which is the old length and so a free slot in the larger array.
        this.tail = this.head + this.count;
    }

    public Iterator iterator() {
        return getEnumerator();
    }
}
