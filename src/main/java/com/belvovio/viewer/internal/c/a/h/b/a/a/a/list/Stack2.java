/*
 * Implements a last-in, first-out stack on an Object array that is allocated on the first push and
 * doubles when full, with a version counter bumped by each push and pop. StackEnumerator walks
 * from the top down, snapshotting version when created and throwing IllegalStateException from
 * hasNext once the stack has changed. copyTo writes the elements into an ArrayBase in that same
 * top-first order.
 */
package com.belvovio.viewer.internal.c.a.h.b.a.a.a.list;

import com.belvovio.viewer.internal.conversion.values.types.core.model.InvalidOperationException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.NotSupportedException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ObjectUtils;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayUtils;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayBase;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayCopyException;
import com.belvovio.viewer.internal.core.shared.port.dotnet.lang.system.collections.IEnumerator;
import com.belvovio.viewer.internal.core.shared.port.dotnet.lang.system.collections.IEnumerator2;
import com.belvovio.viewer.internal.core.shared.port.dotnet.lang.util.EnumeratorBase;

import java.util.Arrays;
import java.util.Iterator;

public class Stack2<T> implements IStack<T>, IEnumerator2<T> {
    /**
     * Null until the first push; slots at count and above are null.
     */
    private Object[] items;
    private int count;
    private int version;

    public boolean contains(T obj) {
        // The null check covers a stack that has never been pushed to, where count is 0.
        return items != null
                && ArrayUtils.indexOf(items, obj, 0, count) != -1;
    }

    public T pop() {
        if (count == 0) {
            throw new InvalidOperationException2();
        }
        // The vacated slot is nulled so the stack keeps no reference to the popped value.
        version++;
        T obj = (T)items[--count];
        items[count] = null;
        return obj;
    }

    public void push(T obj) {
        if (items == null || count == items.length) {
            if (items == null) {
                items = new Object[16];
            }
            // Growth sequence: the first push allocates 16 slots, and a full stack of 16 becomes
            // 32, then 64.
            items = Arrays.copyOf(items, count == 0 ? 16 : count * 2);
        }
        version++;
        items[count++] = obj;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    // Copies the elements and reverses them so the top of the stack comes first.
    @Override
    public void copyTo(ArrayBase array, int index) {
        try {
            if (array == null) {
                throw new ArgumentNullException2();
            }
            if (items != null) {
                // index must lie in 0..array length. Copy failures from ArrayBase are rethrown as
                // ArgumentException2.
                if (index < 0) {
                    throw new ArgumentOutOfRangeException2("idx");
                }
                if (index > array.getLength()) {
                    throw new ArgumentOutOfRangeException2("idx");
                }
                // Room check: with array length 5 and index 2 there are 3 free slots, so a stack
                // of 4 fails.
                if (this.count > array.getLength() - index) {
                    throw new ArgumentException2("idx");
                }
                ArrayBase.copy(ArrayBase.wrapSingle(items), 0, array, index, this.count);
                // items holds the bottom first, so reversing the copied range puts the top at
                // index: a, b, c pushed in that order end up as c, b, a.
                ArrayBase.reverse(array, index, this.count);
            }
        } catch (ArrayCopyException ex) {
            throw new ArgumentException2();
        }
    }

    public StackEnumerator<T> getEnumerator() {
        return new StackEnumerator<T>(this);
    }

    @Override
    public IListEnumerator getInterfaceEnumerator() {
        return getEnumerator();
    }

    @Override
    public IEnumerator getTypedEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Enumerator whose index is -2 before the first hasNext, -1 after the last element, and
     * otherwise the slot of the current element.
     */
    public static class StackEnumerator<T> extends EnumeratorBase implements IListEnumerator<T> {
        private Stack2<T> stack;
        private int index;
        private int version;

        public StackEnumerator() {
        }

        StackEnumerator(Stack2<T> stack) {
            this.stack = stack;
            this.index = -2;
            this.version = stack.version;
        }

        @Override
        public boolean hasNext() {
            if (this.version != this.stack.version) {
                throw new IllegalStateException();
            }
            if (this.index == -2) {
                this.index = this.stack.count;
            }
            // Trace for count 3: the first call sets index to 3 and decrements to 2, later calls
            // give 1 and 0, the fourth reaches -1 and returns false, and the short-circuit keeps
            // index at -1 afterwards.
            return this.index != -1 && --this.index != -1;
        }

        @Override
        public T next() {
            // A negative index means not started (-2) or finished (-1); next reads without
            // advancing, leaving movement to hasNext.
            if (index < 0)
                throw new InvalidOperationException2();
            return (T) stack.items[index];
        }

        @Override
        public void remove() {
            throw new NotSupportedException2();
        }

        /**
         * The target shares the stack and continues from the same position with the same snapshot.
         */
        public void copyTo(StackEnumerator target) {
            target.stack = this.stack;
            target.index = this.index;
            target.version = this.version;
        }

        public StackEnumerator copy() {
            StackEnumerator copy = new StackEnumerator<T>();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalsState(StackEnumerator other) {
            return ObjectUtils.equals(other.stack, stack)
                    && other.index == index
                    && other.version == version;
        }

        @Override
        public boolean equals(Object other) {
            assert other != null;
            if (ObjectUtils.referenceEquals(null, other))
                return false;
            if (ObjectUtils.referenceEquals(this, other))
                return true;
            if (other instanceof StackEnumerator == false)
                return false;
            return equalsState((StackEnumerator) other);
        }

        @Override
        public int hashCode() {
            int result = 0;
            // Hashes the three fields equalsState compares; a null stack contributes 0.
            result = 31 * result + (stack != null ? stack.hashCode() : 0);
            result = 31 * result + index;
            result = 31 * result + version;
            return result;
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
