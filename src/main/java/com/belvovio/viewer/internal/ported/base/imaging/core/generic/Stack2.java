package com.belvovio.viewer.internal.ported.base.imaging.core.generic;

import com.belvovio.viewer.internal.c.a.e.a.core.ArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.ported.base.imaging.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.base.imaging.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.base.imaging.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ported.base.imaging.system.exceptions.ArrayTypeMismatchException2;
import com.belvovio.viewer.internal.ported.base.imaging.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.ported.base.imaging.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.array.CloneableBase;

import java.util.Arrays;

/**
 * Represents a last-in, first-out collection of objects.
 *
 * @param <T> Specifies the type of elements in the stack.
 */
public class Stack2<T> implements com.belvovio.viewer.internal.ported.base.imaging.system.collections.generic.IGenericEnumerable<T>, com.belvovio.viewer.internal.ported.base.imaging.system.collections.ICollection<T> {
    /**
     * Allocated on first need; slots from count upward are kept null.
     */
    private Object[] items;

    /**
     * Number of live elements; the top is items[count - 1].
     */
    private int count;
    // how many times this Stack has been modified (adds or removes)
    private int version;

    /**
     * Initializes a new instance of the {@code Stack2<T>} class that is empty and has the default initial capacity.
     */
    public Stack2() {
    }

    /**
     * Initializes a new instance of the {@code Stack2<T>} class that contains
     * elements copied from the specified collection and has sufficient capacity
     * to accommodate the number of elements copied.
     *
     * @param collection The collection from which elements are copied.
     * @throws ArgumentNullException2 if {@code collection} is {@code null}.
     */
    @SuppressWarnings("unchecked")
    public Stack2(com.belvovio.viewer.internal.ported.base.imaging.system.collections.generic.IGenericEnumerable<T> collection) {
        if (collection == null)
            throw new ArgumentNullException2("collection");

        // Items are pushed in enumeration order, so the last one enumerated ends up on top.
        for (T item : collection) {
            push(item);
        }
    }

    public Stack2(com.belvovio.viewer.internal.ported.base.imaging.system.collections.generic.IGenericCollection<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException2("collection");
        }
        if (collection != null) {
            // The array is sized exactly to the collection, so the next push doubles it; an empty
            // collection gives a zero-length array, which push replaces with 16 slots.
            count = collection.size();
            items = new Object[count];
            // Element order is that of copyToTArray, so the last copied element is on top.
            collection.copyToTArray((Object[])items, 0);
        }
    }

    /**
     * Determines whether an element is in the {@code Stack2<T>}
     * using the default equality comparer.
     *
     * @param o The element to locate in the {@code Stack<T>}.
     * The value can be {@code null} for reference types.
     * @return {@code true} if item is found in the {@code Stack<T>};
     * otherwise, {@code false}.
     */
    public boolean contains(T o) {
        // A never-filled stack has null items and contains nothing; the search covers only the
        // first count slots.
        return items != null && ArrayUtils.indexOf(items, o, 0, count) != -1;
    }

    /**
     * Returns the object at the top of the {@code Stack<T>} without removing it.
     *
     * @return The object at the top of the {@code Stack<T>}.
     * @throws InvalidOperationException2 The {@code Stack<T>} is empty.
     */
    @SuppressWarnings("unchecked")
    public T peek() {
        if (count == 0) {
            throw new InvalidOperationException2();
        }
        return (T) items[count - 1];
    }

    /**
     * Removes and returns the object at the top of the {@code Stack<T>}.
     *
     * @return The object removed from the top of the {@code Stack<T>}.
     * @throws InvalidOperationException2 The {@code Stack<T>} is empty.
     */
    @SuppressWarnings("unchecked")
    public T pop() {
        if (count == 0) {
            throw new InvalidOperationException2();
        }
        // Bumping version makes any live iterator throw on its next hasNext.
        version++;
        Object top = items[--count];

        // clear the slot so the element can be collected
        items[count] = null;
        return (T) top;
    }

    /**
     * Inserts an object at the top of the {@code Stack<T>}.
     *
     * @param o The object to push onto the {@code Stack<T>}.
     *          The value can be {@code null} for reference types.
     */
    public void push(T o) {
        if (items == null || count == items.length) {
            // enlarge array
            if (items == null) {
                items = new Object[16];
            }
            // Capacity grows 16, 32, 64 and so on; the first allocation always has 16 slots.
            items = Arrays.copyOf(items, count == 0 ? 16 : count * 2);
        }
        version++;
        items[count++] = o;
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
        return this;
    }

    @Override
    public void copyTo(SystemArray array, int idx) {
        try {
            if (array == null) {
                throw new ArgumentNullException2();
            }

            // A stack that has never held items copies nothing, whatever idx is.
            if (items != null) {
                if (idx < 0)
                    throw new ArgumentOutOfRangeException2("idx");

                if (idx > array.getLength())
                    throw new ArgumentOutOfRangeException2("idx");
                if (count > array.getLength() - idx)
                    throw new ArgumentException2("idx");

                // All count elements land from array[idx]; the reverse puts the top first, so
                // pushing a, b, c yields c, b, a.
                SystemArray.copy(SystemArray.wrap(items), 0, array, idx, count);
                SystemArray.reverse(array, idx, count);
            }
        } catch (ArrayTypeMismatchException2 ex) {
            // Type mismatches from the copy surface as ArgumentException2.
            throw new ArgumentException2();
        }

    }

    @SuppressWarnings({"unchecked"})
    @Override
    public StackIterator<T> iterator() {
        return new StackIterator<T>(this);
    }

    /**
     * Walks from top to bottom over the live stack, failing once the stack is modified after the
     * iterator was created.
     */
    public static class StackIterator<T> extends CloneableBase implements com.belvovio.viewer.internal.ported.base.imaging.system.collections.generic.IGenericEnumerator<T> {
        // current position; -2 before enumeration starts, -1 after it ends
        private int index;

        // collection version captured when the iterator was created
        private int expectedVersion;

        private Stack2<T> stack;

        /**
         * Leaves stack null; used only as the target of copyStateTo.
         */
        @SuppressWarnings("unchecked")
        public StackIterator() { }

        /**
         * Constructs the Enumerator object used to enumerate Stack
         *
         * @param stack Stack being iterated
         */
        StackIterator(Stack2<T> stack) {
            this.stack = stack;
            index = -2;
            // Only modifications after this point are detected.
            expectedVersion = stack.version;
        }

        @Override
        public void dispose() {
            // After dispose, hasNext returns false until reset.
            index = -1;
        }

        /**
         * Moves to the next element, from the top of the stack downwards.
         *
         * @return true if enumerator's index is valid for the collection
         * @throws IllegalStateException if collection's version has changed
         */
        @Override
        public boolean hasNext() {
            // The version check runs before the index moves, so a changed stack fails even on the
            // first call.
            if (expectedVersion != stack.version)
                throw new IllegalStateException();

            // Make sure we set the index to the end of the stack on the first
            // call, so that we always check the version before
            // accessing with the index or allowing access to the current element.
            if (index == -2) {
                index = stack.count;
            }
            // With count 3 this yields indices 2, 1, 0, then false; an empty stack returns false
            // at once, and -1 stays -1 on later calls.
            return index != -1 && --index != -1;
        }

        /**
         * Provides current value
         *
         * @return Current value of the iterator
         * @throws InvalidOperationException2 if enumeration hasn't started
         */
        @SuppressWarnings("unchecked")
        @Override
        public T next() {
            // next does not advance; it returns the element hasNext moved to, and throws before
            // the first hasNext or after the end.
            if (index < 0) {
                throw new InvalidOperationException2();
            }
            return (T) stack.items[index];
        }

        /**
         * Resets the iterator to the beginning of collection
         *
         * @throws IllegalStateException if collection's version has changed
         */
        @Override
        public void reset() {
            if (expectedVersion != stack.version)
                throw new IllegalStateException();
            // Back to the before-start state; the next hasNext starts again from the current top,
            // but only if the stack is unchanged.
            index = -2;
        }

        // Removal is not supported
        @Override
        public void remove() {
            throw new NotSupportedException2();
        }

        // Copies state of the current Iterator into given instance.
        public void copyStateTo(StackIterator<T> other) {
            // Copies share the same stack, so they see, and are invalidated by, the same
            // modifications.
            other.stack = stack;
            other.index = index;
            other.expectedVersion = expectedVersion;
        }

        // Returns exact copy of the current Iterator instance.
        @SuppressWarnings("unchecked")
        public StackIterator<T> copyIterator() {
            StackIterator<T> result = new StackIterator<T>();
            copyStateTo(result);
            return result;
        }

        /**
         * Creates a shallow copy of the enumerator object.
         *
         * @return Creates a new instance of the Enumerator class having the same version,
         * position and collection reference.
         *
         */
        @Override
        public Object clone() {
            return copyIterator();
        }

        /**
         * Two iterators are equal when they refer to equal stacks with the same position and
         * captured version.
         */
        private boolean statesEqual(StackIterator<T> other) {
            return ObjectHelper.areEqual(other.stack, stack)
                    && other.index == index
                    && other.expectedVersion == expectedVersion;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof StackIterator)) {
                return false;
            }

            return statesEqual((StackIterator<T>) obj);
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that statesEqual compares.
            int result = stack != null ? stack.hashCode() : 0;
            result = 31 * result + index;
            result = 31 * result + expectedVersion;
            return result;
        }

        /**
         * Clone and clone both return an independent copy positioned where this one is.
         */
        @Override
        public Object Clone() {
            return copyIterator();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void CloneTo(Object clone) {
            copyStateTo((StackIterator<T>) clone);
        }
    }
}
