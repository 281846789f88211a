/*
 * A last-in, first-out stack stored in an Object array that grows by doubling. push, pop and clear
 * each increment modCount. StackEnumerator walks from the top slot down and throws
 * IllegalStateException on hasNext or reset if modCount has changed since the enumerator was
 * created. copyTo also writes the top element first.
 */
package com.belvovio.viewer.internal.collections3;

import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.collections.Collection2;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.ArrayTypeMismatchException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

import java.util.Arrays;
import java.util.Iterator;

@ArrayMarker
public class Stack2<T> implements Collection2<T>, IEnumerable2<T> {
/**
 * Allocated on the first push; slots from index count upward hold null after pop or clear.
 */
private Object[] items;
private int count;
private int modCount;

public Stack2() {
}

    /**
     * Nulls every slot, keeps the array's capacity, and invalidates open enumerators.
     */
    public void clear() {
        if (this.items != null) {
            SystemArray.clear(this.items, 0, this.items.length);
        }
        this.count = 0;
        ++this.modCount;
    }

    public T peek() {
        if (this.count == 0) {
            throw new InvalidOperationException2();
        }
        // The top of the stack is the last filled slot, count - 1.
        return (T) this.items[this.count - 1];
    }

    public T pop() {
        if (this.count == 0) {
            throw new InvalidOperationException2();
        }
        ++this.modCount;
        Object result = this.items[--this.count];
        // The vacated slot is set to null so that the array does not keep the popped object
        // reachable.
        this.items[this.count] = null;
        return (T) result;
    }

    public void push(T item) {
        if (this.items == null || this.count == this.items.length) {
            if (this.items == null) {
                this.items = new Object[16];
            }

            // An empty stack gets capacity 16; a full one doubles, so a 17th push grows the array
            // from 16 to 32 slots.
            this.items = Arrays.copyOf(this.items, this.count == 0?16:2 * this.count);
        }
        ++this.modCount;
        this.items[this.count++] = item;
    }

    public int size() {
        return this.count;
    }

    public Object getSyncRoot() {
        return this;
    }

    /**
     * If the stack has never been pushed to, nothing is checked beyond the null array and nothing
     * is written.
     */
    public void copyTo(SystemArray array, int index) {
        try {
            if (array == null) {
                throw new ArgumentNullException2();
            } else {
                if (this.items != null) {
                    if (index < 0) {
                        throw new ArgumentOutOfRangeException2("idx");
                    }
                    if (index > array.getLength()) {
                        throw new ArgumentOutOfRangeException2("idx");
                    }

                    // The remaining room after index must hold all count elements; for example,
                    // length 5 with index 3 fits at most 2 elements.
                    if (this.count > array.getLength() - index) {
                        throw new ArgumentException2("idx");
                    }
                    // After the copy and reverse, pushes of 1, 2 and 3 appear as 3, 2, 1 starting
                    // at index.
                    SystemArray.copy(SystemArray.wrapVector(this.items), 0, array, index, this.count);
                    // Reverse so the top of the stack comes first
                    SystemArray.reverseRange(array, index, this.count);
                }
            }
        } catch (ArrayTypeMismatchException2 e) {
            // A type mismatch while copying is reported as an ArgumentException2.
            throw new ArgumentException2();
        }
    }

    public StackEnumerator<T> getEnumerator3() {
        return new StackEnumerator(this);
    }

    public IEnumerator2<T> getEnumerator() {
        return this.getEnumerator3();
    }

    public BaseIterator getBaseIterator() {
        return this.getEnumerator3();
    }

    @Override
    public Iterator<T> iterator() {
        return this.getEnumerator3();
    }

    /**
     * Enumerates the stack from its top element down to the bottom one.
     */
    @ArrayMarker
    public static class StackEnumerator<T> extends TypedBase implements IEnumerator2<T> {
        private Stack2<T> stack;
        // -2: not started, -1: finished, otherwise the current slot
        private int index;
        private int expectedModCount;

        public StackEnumerator() {
        }

        StackEnumerator(Stack2<T> stack) {
            this.stack = stack;
            this.index = -2;
            // Captures the stack's modCount so that later changes to the stack can be detected.
            this.expectedModCount = stack.modCount;
        }

        /**
         * Ends the enumeration: further hasNext calls return false and next throws.
         */
        @Override
        public void run2() {
            this.index = -1;
        }

        @Override
        public boolean hasNext() {
            if (this.expectedModCount != this.stack.modCount) {
                throw new IllegalStateException();
            }
            if (this.index == -2) {
                this.index = this.stack.count;
            }
            // The first call starts from count and pre-decrements, so with count 3 the calls yield
            // slots 2, 1 and 0 and then false. Once the index reaches -1, short-circuiting keeps
            // it at -1.
            if (this.index != -1 && --this.index != -1) {
                return true;
            }
            return false;
        }

        /**
         * Valid only after a hasNext call that returned true; while the index is -2 or -1 it
         * throws.
         */
        @Override
        public T next() {
            if (this.index < 0) {
                throw new InvalidOperationException2();
            }
            return (T) this.stack.items[this.index];
        }

        @Override
        public void reset() {
            if (this.expectedModCount != this.stack.modCount) {
                throw new IllegalStateException();
            }
            // Returns the enumerator to the not-started state, so the next hasNext begins again at
            // the top.
            this.index = -2;
        }

        @Override
        public void remove() {
            throw new NotImplementedException2();
        }
        /**
         * The target shares the same stack and continues from the same position.
         */
        public void copyTo(StackEnumerator target) {
            target.stack = this.stack;
            target.index = this.index;
            target.expectedModCount = this.expectedModCount;
        }

        public StackEnumerator copy() {
            StackEnumerator result = new StackEnumerator();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Two enumerators are equal when they share an equal stack, position and captured
         * modCount.
         */
        private boolean matches(StackEnumerator other) {
            return ObjectUtils.areEqual(other.stack, this.stack) && other.index == this.index && other.expectedModCount == this.expectedModCount;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectUtils.areIdentical(null, obj)) {
                return false;
            } else if (ObjectUtils.areIdentical(this, obj)) {
                return true;
            } else {
                return !(obj instanceof StackEnumerator) ? false : this.matches((StackEnumerator) obj);
            }
        }

        @Override
        public int hashCode() {
            int result = this.stack != null?this.stack.hashCode():0;
            result = 31 * result + this.index;
            result = 31 * result + this.expectedModCount;
            return result;
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }


}
