/*
 * Keeps items in a circular doubly linked ring of ListNode objects, where head is the first node
 * and head.previous the last, so both ends are one step away. Adding at either end splices a node
 * in just before head, and addFirst then moves head onto it; removal goes through findNode and
 * removeNode, which first checks that the node belongs to this list. Every change bumps version,
 * which LinkedListEnumerator captures and checks in hasNext and reset. Each walk starts at head
 * and stops when it comes back round to head.
 */
package com.belvovio.viewer.internal.collections7;

import com.belvovio.viewer.internal.core.dotnet.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.dotnet.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.dotnet.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.dotnet.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.core.dotnet.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.dotnet.system.exceptions.PaintFill;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.dotnet.system.lib.collections.Cursor;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.dotnet.system.lib.serialization.DeserializationCallback;
import com.belvovio.viewer.internal.core.dotnet.system.lib.serialization.ItemCollection3;
import com.belvovio.viewer.internal.core.common.system.runtime.serialization.Snapshot;
import com.belvovio.viewer.internal.core.common.system.runtime.serialization.ValueStore;

import java.util.Iterator;

@CalendarMarker
public class LinkedCircularList<T> implements ItemCollection3, DeserializationCallback, BasicAllocator<T> {

    /**
     * hasNext does the advancing and next only reads the current node's value. For a list A, B:
     * hasNext moves to A, next gives A, hasNext moves to B, and the third hasNext reaches head
     * again and returns false.
     */
    public static class LinkedListEnumerator<T> extends Container2 implements ItemCollection3, DeserializationCallback, ItemEnumerator<T> {
        private LinkedCircularList<T> list;
        private ListNode<T> current;
        /**
         * Position of current counted from 0 at head, or -1 while the enumerator is on no node.
         */
        private int index;
        private long version4;
        private ValueStore context;

        public LinkedListEnumerator() {
        }

        LinkedListEnumerator(LinkedCircularList<T> list) {
            this.context = null;
            this.list = list;
            current = null;
            index = -1;
            version4 = list.version;
        }


        @Override
        public void getObjectData(ValueStore info, Snapshot snapshot) {
            throw new NotSupportedException2();
        }

        @Override
        public void onDeserialization(Object sender) {
            throw new NotSupportedException2();
        }

        @Override
        public T next() {

            if (list == null) throw new PaintFill(null);
            // Before the first hasNext or after the walk ends, current is null and next returns
            // null rather than throwing.
            if (current == null) return null;
            return current.getValue();
        }

        @Override
        public boolean hasNext() {

            if (list == null) throw new PaintFill(null);
            // The captured version must still match the list's, otherwise the list changed after
            // this enumerator was made.
            if (TypeHelper.toUnsignedLong(Long.valueOf(version4), 10) != TypeHelper.toUnsignedLong(Long.valueOf(list.version), 10))
                throw new InvalidOperationException2("list modified");
            if (current == null) {
                current = list.head;
            } else {
                current = current.next;
                // wrapped around to the head: the walk is over
                if (current == list.head)
                    current = null;
            }
            // When the walk ends, current is null again, so a further hasNext starts over from
            // head.
            if (current == null) {
                index = -1;
                return false;
            }
            index++;
            return true;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void reset() {

            if (list == null)
                throw (new PaintFill(null));
            else if (TypeHelper.toUnsignedLong(Long.valueOf(version4), 10) != TypeHelper.toUnsignedLong(Long.valueOf(list.version), 10))
                throw (new InvalidOperationException2("list modified"));


            current = null;
            index = -1;

        }

        @Override
        public void dispose() {

            // A null list marks a disposed enumerator; any later next, hasNext, reset or dispose
            // then throws.
            if (list == null) throw new PaintFill(null);
            current = null;
            list = null;
        }

        public void copyTo(LinkedListEnumerator d) {
            // The copy walks the same list from the same node and keeps the same captured version.
            d.list = list;
            d.current = current;
            d.index = index;
            d.version4 = version4;
            d.context = context;
        }

        public LinkedListEnumerator copy() {
            LinkedListEnumerator d = new LinkedListEnumerator();
            copyTo(d);
            return d;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean contentEquals(LinkedListEnumerator s) {
            return ObjectUtils.equalsValue(s.list, list)
                    && ObjectUtils.equalsValue(s.current, current)
                    && s.index == index
                    && s.version4 == version4
                    && ObjectUtils.equalsValue(s.context, context);
        }

        @Override
        public boolean equals(Object s) {
            assert s != null;
            if (ObjectUtils.referenceEquals(null, s)) return false;
            if (ObjectUtils.referenceEquals(this, s)) return true;
            if (!(s instanceof LinkedListEnumerator)) return false;
            return contentEquals((LinkedListEnumerator) s);
        }

        @Override
        public int hashCode() {
            return 31 * (31 * (31 * (31
                    * (list != null ? list.hashCode() : 0)
                    + (current != null ? current.hashCode() : 0))
                    + index)
                    + (int) (version4 ^ (version4 >>> 32)))
                    + (context != null ? context.hashCode() : 0);
        }

        @Override
        public Object Clone() {
            return copy();
        }

    }

    private final Object syncRoot = new Object();
    /**
     * Package-visible so ListNode.getNext can tell when a walk has come back round to the start.
     */
    ListNode<T> head;
    private long count;
    private long version;

    /**
     * Rejects null and any node whose owner is not this list, which includes a node already
     * removed, since unlink clears its owner.
     */
    private void checkNode(ListNode<T> node) {
        if (node == null)
            throw new ArgumentNullException3("node");
        else if (node.getOwner() != this)
            throw new InvalidOperationException2();
    }

    public ListNode<T> addFirst(T value) {
        ListNode<T> node;
        if (head == null)
            node = new ListNode<T>(this, value);
        else
            node = new ListNode<T>(this, value, head.previous, head);
        count++;
        version++;
        // The new node sits between the old last node and the old head, so making it head puts it
        // first.
        head = node;
        return node;
    }

    public ListNode<T> addLast(T value) {
        ListNode<T> node;
        // The new node goes between head.previous and head, the last place in the ring, so head
        // stays put: with A, B the call adds C as B.next and A.previous.
        if (head == null) {
            node = new ListNode<T>(this, value);
            head = node;
        } else
            node = new ListNode<T>(this, value, head.previous, head);
        count++;
        version++;
        return node;
    }

    @Override
    public void getObjectData(ValueStore info, Snapshot snapshot) {
        throw new NotSupportedException2();
    }

    @Override
    public void onDeserialization(Object sender) {
        throw new NotSupportedException2();
    }

    @Override
    public void clear() {
        count = TypeHelper.toUnsignedLong(0, 9);
        // Dropping head detaches the whole ring from the list; the nodes themselves keep their
        // links.
        head = null;
        version++;
    }

    @Override
    public boolean containsItem(T value) {
        return findNode(value) != null;
    }

    @Override
    public void copyToTArray(T[] array, int index) {

        if (array == null) throw new ArgumentNullException3("array");
        // All argument checks run before the first write, so a rejected call leaves array
        // unchanged.
        if (TypeHelper.toUnsignedLong(TypeHelper.toUnsignedLong(index, 9), 10) < TypeHelper.toUnsignedLong(TypeHelper.toUnsignedLong(BaseArray.wrap(array).getLowerBound(0), 9), 10))
            throw new ArgumentOutOfRangeException2("index");
        if (BaseArray.wrap(array).getRank() != 1)
            throw new ArgumentException2("array", "Array is multidimensional");
        if (BaseArray.wrap(array).getLength()
                < TypeHelper.toUnsignedLong(count, 10))
            throw new ArgumentException2("number of items exceeds capacity");
        if (BaseArray.wrap(array).getLength() - index + BaseArray.wrap(array).getLowerBound(0)
                < TypeHelper.toUnsignedLong(count, 10))
            throw new ArgumentOutOfRangeException2("number of items exceeds capacity");
        if (index < 0)
            throw new ArgumentOutOfRangeException2();

        ListNode<T> node = head;
        if (head == null) return;
        // Copies from head forward, once round the ring, into consecutive slots starting at index.
        do {
            array[index++] = node.getValue();
            node = node.next;
        } while (node != head);

    }

    public ListNode<T> findNode(T value) {

        ListNode<T> node = head;

        if (node == null) return null;
        do {
            // A null value matches only a node holding null; otherwise value.equals is called with
            // what TypeHelper.cloneIfCloneable returns for the node's value.
            if ((value == null && node.getValue() == null) ||
                    (value != null && value.equals(TypeHelper.cloneIfCloneable(node.getValue()))))
                return node;
            node = node.next;
        } while (node != head);

        // Getting back to head without a match means the value is absent.
        return null;
    }

    public LinkedListEnumerator createEnumerator() {
        return new LinkedListEnumerator<T>(this);
    }


    @Override
    public boolean removeItem(T value) {

        // Only the first match from head is removed; later equal items stay.
        ListNode<T> node = findNode(value);
        if (node == null) return false;
        removeNode(node);
        return true;
    }

    public void removeNode(ListNode<T> node) {

        checkNode(node);
        count--;
        // When the last node goes, head becomes null first, so the next check cannot move it.
        if (TypeHelper.toUnsignedLong(Long.valueOf(count), 10) == 0L)
            head = null;
        // Removing the first node makes its successor the new head.
        if (node == head)
            head = head.next;
        version++;
        // unlink comes last because the head update above still reads the node's next link.
        node.unlink();
    }

    @Override
    public void addItem(T value) {
        addLast(value);
    }

    @Override
    public int size() {
        // count is a long, and TypeHelper.toInt turns it into the int that size reports.
        return TypeHelper.toInt(Long.valueOf(count), 10);
    }

    public ListNode<T> getHead() {
        return head;
    }

    // the list is circular, so the node before the head is the last one
    public ListNode<T> getTail() {
        return head != null ? head.previous : null;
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
}
