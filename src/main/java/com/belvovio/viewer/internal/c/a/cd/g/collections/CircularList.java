package com.belvovio.viewer.internal.c.a.cd.g.collections;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions2.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.core.imaging.engine.serialization.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.DeferredFixupTarget;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.SerializationInfo2;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.StreamingContext2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ICollection2;

/**
 * Represents a circular linked list.
 */
@MarkerAttribute
public class CircularList<T> implements DeferredFixupTarget, AllocatorFactory, ICollection2<T> {
    private long count;
    private long modCount;
    private final Object syncRoot = new Object();
    /**
     * The list is circular: head.previous is the tail. head is null exactly when the list is
     * empty.
     */
    Node2<T> head;

    /**
     * Only nodes of this list are accepted. Unlinked nodes have a null list and are rejected.
     */
    private void checkNode(Node2<T> node) {
        if (node == null)
            throw new ArgumentNullException2("node");

        if (node.getList() != this)
            throw new InvalidOperationException2();
    }

    /**
     * Adds a new node containing the specified value at the start of the list.
     *
     * @param value The value to add at the start of the list.
     * @return The new node containing value.
     */
    public Node2<T> addFirst(T value) {
        Node2<T> result;
        if (head == null) {
            result = new Node2<T>(this, value);
        } else {
            // The new node is spliced between the tail and the head. addFirst then makes it the
            // head, while addLast leaves the head unchanged.
            result = new Node2<T>(this, value, head.previous, head);
        }

        ++count;
        ++modCount;
        return (head = result);
    }

    /**
     * Adds a new node containing the specified value at the end of the list.
     *
     * @param value The value to add at the end of the list.
     * @return The new node containing value.
     */
    public Node2<T> addLast(T value) {
        Node2<T> result;
        if (head == null) {
            result = new Node2<T>(this, value);
            head = result;
        } else {
            result = new Node2<T>(this, value, head.previous, head);
        }

        ++count;
        ++modCount;
        return result;
    }

    /**
     * Removes all nodes from the circular list.
     */
    @Override
    public void clear() {
        count = TypeHelper.castToUInt32(0, 9);
        head = null;
        ++modCount;
    }

    /**
     * Determines whether a value is in the circular list.
     *
     * @param item The value to locate in the circular list.
     * @return true if value is found in the circular list; otherwise, false.
     */
    @Override
    public boolean containsItem(T item) {
        return findNode(item) != null;
    }

    /**
     * Copies the entire circular list to a compatible one-dimensional array, starting at the specified index of the
     * target array.
     *
     * @param array The array to which to copy.
     * @param index The zero-based index in the target array at which copying begins.
     */
    @Override
    public void copyToTArray(T[] array, int index) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (TypeHelper.castToUInt32(TypeHelper.castToUInt32(index, 9), 10)
                < TypeHelper.castToUInt32(TypeHelper.castToUInt32(ArrayUtils2.wrap(array).getLowerBound(0), 9), 10))
            throw new ArgumentOutOfRangeException2("index");

        if (ArrayUtils2.wrap(array).getRank() != 1)
            throw new ArgumentException2("array", "Array is multidimensional");

        if (array.length < count)
            throw new ArgumentException2("number of items exceeds capacity");

        if (ArrayUtils2.wrap(array).getLength() - index + ArrayUtils2.wrap(array).getLowerBound(0)
                < TypeHelper.castToUInt32(count, 10))
            throw new ArgumentOutOfRangeException2("number of items exceeds capacity");

        if (index < 0)
            throw new ArgumentOutOfRangeException2();

        Node2<T> node = head;
        if (node == null)
            return;

        // The do-while visits each node exactly once, stopping when it wraps back to head.
        do {
            array[index++] = node.getValue();
        } while ((node = node.next) != head);
    }

    /**
     * Finds the first node that contains the specified value.
     *
     * @param value The value to locate in the circular list.
     * @return The first node that contains the specified value, if found; otherwise, null.
     */
    public Node2<T> findNode(T value) {
        Node2<T> node = head;
        if (node == null)
            return null;

        do {
            // Matching is null-aware and starts at the head, so the first match in list order is
            // returned.
            if ((value == null && node.getValue() == null) || (value != null && value.equals(node.getValue())))
                return node;

            node = node.next;
        } while (node != head);

        return null;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>(this);
    }

    @Override
    public void getObjectData(SerializationInfo2 info, StreamingContext2 context) {
        throw new NotSupportedException2();
    }

    @Override
    public void onDeserialization(Object deserialized) {
        throw new NotSupportedException2();
    }

    /**
     * Removes the specified value from the circular list.
     *
     * @param item The value to remove from the circular list.
     * @return true if value is successfully removed; otherwise, false. This method also returns false if value was not
     * found in the circular list.
     */
    @Override
    public boolean removeItem(T item) {
        Node2<T> node = findNode(item);
        if (node == null)
            return false;

        removeNode(node);
        return true;
    }

    /**
     * Removes the specified node from the circular list.
     *
     * @param node The node to remove from the circular list.
     */
    public void removeNode(Node2<T> node) {
        // Ownership is checked before count changes, so a foreign node leaves the list untouched.
        checkNode(node);
        --count;

        // Removing the last node empties the list. The head check below then fails, because head
        // is already null.
        if (TypeHelper.castToUInt32(count, 10) == 0) {
            head = null;
        }

        // When the head is removed and other nodes remain, head moves to the next node, so the
        // circular order is kept.
        if (node == head)
            head = head.next;

        ++modCount;
        node.unlink();
    }

    /**
     * Adds the specified value at the end of the circular list.
     *
     * @param item The value to add to the circular list.
     */
    @Override
    public void addItem(T item) {
        addLast(item);
    }

    /**
     * Gets the number of nodes that this circular list contains.
     */
    @Override
    public int size() {
        return TypeHelper.castToInt32(count, 10);
    }

    /**
     * Gets the first node of the circular list.
     */
    public Node2<T> getHead() {
        return head;
    }

    /**
     * Gets the last node of the circular list.
     */
    public Node2<T> getTail() {
        return head != null ? head.previous : null;
    }

    public static class Iterator<T> extends TypedBase implements DeferredFixupTarget, AllocatorFactory, ChunkIterator<T> {
        private CircularList<T> list;

        private Node2<T> current;
        private int index;
        private long version;
        private SerializationInfo2 state;

        public Iterator() {
        }

        Iterator(CircularList<T> list) {
            state = null;
            this.list = list;
            current = null;
            index = -1;
            // The modification counter is captured here. Any add, remove or clear afterwards makes
            // hasNext throw.
            version = list.modCount;
        }

        @Override
        public T next() {
            if (list == null) {
                throw new ObjectDisposedException2(null);
            }

            if (current == null) {
                return null;
            }

            return current.getValue();
        }

        @Override
        public boolean hasNext() {
            if (list == null) {
                throw new ObjectDisposedException2(null);
            }

            if (TypeHelper.castToUInt32(version, 10) != TypeHelper.castToUInt32(list.modCount, 10)) {
                throw new InvalidOperationException2("list modified");
            }

            // The first hasNext moves to the head. Arriving back at the head ends the walk.
            if (current == null) {
                current = list.head;
            } else {
                current = current.next;
                if (current == list.head) {
                    current = null;
                }
            }

            // After the end, current is null, so a further hasNext starts over from the head.
            if (current == null) {
                index = -1;
                return false;
            }

            ++index;
            return true;
        }

        @Override
        public void dispose() {
            if (list == null) {
                throw new ObjectDisposedException2(null);
            }

            current = null;
            list = null;
        }

        @Override
        public void getObjectData(SerializationInfo2 info, StreamingContext2 context) {
            throw new NotSupportedException2();
        }

        @Override
        public void onDeserialization(Object deserialized) {
            throw new NotSupportedException2();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * The copy shares the same list reference and version, so it is checked against the same
         * modification counter.
         */
        public void copyStateTo(Iterator<T> result) {
            result.list = list;
            result.current = current;
            result.index = index;
            result.version = version;
            result.state = state;
        }

        public Iterator<T> copy() {
            Iterator<T> result = new Iterator<T>();
            copyStateTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean statesEqual(Iterator<T> deserialized) {
            return DelegateUtils.areEqual(deserialized.list, list)
                    && DelegateUtils.areEqual(deserialized.current, current)
                    && deserialized.index == index
                    && deserialized.version == version
                    && DelegateUtils.areEqual(deserialized.state, state);
        }

        @Override
        public boolean equals(Object o) {
            assert o != null;
            if (DelegateUtils.referenceEquals(null, o)) {
                return false;
            }

            if (DelegateUtils.referenceEquals(this, o)) {
                return true;
            }

            if (!(o instanceof Iterator))
                return false;

            // Reference equality has already been checked
            return statesEqual((Iterator<T>) o);
        }

        @Override
        public int hashCode() {
            int hash = (list != null) ? list.hashCode() : 0;
            hash = (31 * hash) + ((current != null) ? current.hashCode() : 0);
            hash = (31 * hash) + index;
            // The 64-bit version is folded into 32 bits by XOR-ing its high and low halves.
            hash = (31 * hash) + ((int) (version ^ (version >>> 32)));
            hash = (31 * hash) + ((state != null) ? state.hashCode() : 0);
            return hash;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object result) {
            copyStateTo((Iterator<T>) result);
        }
    }
}
