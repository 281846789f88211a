/*
 * Keeps a last-in, first-out stack in an Object array whose bottom is index 0 and whose top is
 * index count - 1. The array is created on the first push with 16 slots and doubles each time it
 * fills. copyTo and toArray deliver items top first by copying and then reversing, and the nested
 * Enumerator also walks from the top down. Each push, pop and clear bumps version, which the
 * Enumerator checks in hasNext.
 */
package com.belvovio.viewer.internal.c.a.cd.g.collections;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.ArrayTypeMismatchException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.core.contracts.Collection2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;

import java.util.Arrays;

@MarkerAttribute
public class Stack2<T> implements Collection2<T>, ChunkIterable<T> {
    /**
     * Null until the first push; clear, contains and copyTo all allow for that.
     */
    private Object[] items;
    private int count;
    private int version;

    public void clear() {
        if (this.items != null)
            ArrayUtils.clear(this.items, 0, this.items.length);
        this.count = 0;
        ++this.version;
    }

    public boolean contains(T item) {
        // Searches only the first count slots, so spare capacity is never matched; a null array
        // means empty.
        return this.items != null && ArrayUtils.indexOf(this.items, item, 0, this.count) != -1;
    }

    public T peek() {
        if (this.count == 0)
            throw new InvalidOperationException2();

        return (T) this.items[this.count - 1];
    }

    public T pop() {
        if (this.count == 0)
            throw new InvalidOperationException2();

        ++this.version;

        T item = (T) this.items[--this.count];
        // Nulls the vacated slot so the stack keeps no reference to the popped item.
        this.items[this.count] = null;
        return item;
    }

    public void push(T item) {
        if (this.items == null || this.count == this.items.length) {
            // On first use a 16-slot array is made and then copied to 16 again because count is 0;
            // later a full stack of 16 grows to 32.
            if (this.items == null) {
                this.items = new Object[16];
            }

            this.items = Arrays.copyOf(items, this.count == 0 ? 16 : 2 * this.count);
        }

        ++this.version;
        this.items[this.count++] = item;
    }

    public <T> T[] toArray(T[] array) {
        // A large enough array is filled in place from index 0, top item first.
        if (array.length >= count) {
            copyTo(ArrayUtils2.fromJava(array), 0);
        } else {
            // Otherwise a new array of exactly count items is built with the same component type
            // as the one given.
            ArrayUtils2 items = ArrayUtils2
                    .createInstance(TypeHelper.toType(array.getClass().getComponentType()), count);
            copyTo(items, 0);
            array = (T[]) (Object[]) ArrayUtils2.toJava(items);
        }

        return array;
    }

    @Override
    public int size() {
        return this.count;
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    @Override
    public void copyTo(ArrayUtils2 dest, int idx) {
        try {
            // When the stack is empty or not yet allocated, only the null and negative-index
            // checks run and nothing is copied.
            if (dest == null)
                throw new ArgumentNullException2();
            else if (idx < 0)
                throw new ArgumentOutOfRangeException2("idx");
            else if (this.items != null && this.count > 0) {
                int n = dest.getLength();
                if (idx > n)
                    throw new ArgumentOutOfRangeException2("idx");
                else if (n - idx < this.count) {
                    throw new ArgumentException2("idx");
                }

                // Items are stored bottom first, so the copied run is reversed in place: after
                // pushing a, b, c the destination holds c, b, a from idx.
                ArrayUtils2.copy(ArrayUtils2.fromJava(this.items), 0, dest, idx, this.count);
                ArrayUtils2.reverse(dest, idx, this.count);
            }
        } catch (ArrayTypeMismatchException2 ex) {
            throw new ArgumentException2();
        }
    }

    @Override
    public Enumerator<T> iterator() {
        return new Enumerator<T>(this);
    }

    /**
     * Enumerates the elements of a {@link Stack2}.
     *
     * @param <T> The type of the elements of the stack.
     */
    @MarkerAttribute
    public static class Enumerator<T> extends TypedBase implements ChunkIterator<T> {
        private Stack2<T> stack;
        /**
         * -2 before the first hasNext, then the index of the current item counting down from the
         * top, and -1 once finished.
         */
        private int index;
        private int version;

        public Enumerator() {
        }

        Enumerator(Stack2<T> stack) {
            super();

            this.stack = stack;
            this.index = -2;
            this.version = stack.version;
        }

        @Override
        public void dispose() {
            // Marks the cursor finished, so hasNext then returns false and next throws.
            this.index = -1;
        }

        @Override
        public boolean hasNext() {
            // Throws IllegalStateException if the stack changed after this cursor was created.
            if (this.version != stack.version)
                throw new IllegalStateException();

            if (this.index == -2) {
                this.index = stack.count;
            }

            // hasNext does the advancing and next only reads, so each next must follow one hasNext
            // that returned true, and two hasNext calls in a row skip an item. With count 3,
            // successive calls give indices 2, 1, 0 and then false.
            return this.index != -1 && --this.index != -1;
        }

        @Override
        public T next() {
            // Rejects calls before the first hasNext (-2) and after the end (-1).
            if (this.index < 0)
                throw new InvalidOperationException2();

            //noinspection unchecked
            return (T) stack.items[this.index];
        }

        @Override
        public void remove() {
            throw new NotImplementedException2();
        }

        /**
         * Copies all three fields, giving target the same stack, position and captured version.
         */
        public void copyInto(Enumerator target) {
            target.stack = this.stack;
            target.index = this.index;
            target.version = this.version;
        }

        public Enumerator copy() {
            Enumerator copy = new Enumerator<T>();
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
            return this.sameState((Enumerator) obj);
        }

        @Override
        public int hashCode() {
            return 31 * (31 * (this.stack != null ? this.stack.hashCode() : 0) + this.index) + this.version;
        }

        private boolean sameState(Enumerator another) {
            return DelegateUtils.areEqual(another.stack, this.stack) && another.index == this.index && another.version == this.version;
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
