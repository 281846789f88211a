/*
 * Keeps values in a circular doubly linked ring of LinkedListNode objects. head is the first node
 * and head.previous is the last. addLast and addItem splice new nodes in just before head, and
 * remove unlinks a node after checking that it belongs to this list. Every change bumps version.
 * Enumerator walks the ring once from head and compares its saved version with the list's on each
 * hasNext or reset, throwing once the list has changed since the enumerator was made.
 */
package com.belvovio.viewer.internal.c.a.n.system.collections.Generic;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.placeholder.Placeholder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ObjectDisposedException;

public class LinkedList<T> implements IGenericCollection<T> {
    /**
     * First node of the ring, or null when the list is empty; the last node is head.previous, so
     * no separate tail field is needed.
     */
    LinkedListNode<T> head;
    /**
     * Number of nodes in the ring; size narrows it to int.
     */
    private long count;
    /**
     * Modification counter read by Enumerator; addLast, remove and clear each increment it.
     */
    private long version;

    /**
     * Rejects null and any node whose owning list is not this one, including a node already
     * unlinked, whose list was set to null.
     */
    private void checkNode(LinkedListNode<T> node) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }
        if (node.getList() != this) {
            throw new InvalidOperationException();
        }
    }

    /**
     * Appends value as the new last node and returns it. On an empty list the node forms a
     * one-node ring and becomes head; otherwise it is spliced between the old tail (head.previous)
     * and head. Example: for [a, b], adding c sets b.next = c, c.next = a and a.previous = c,
     * leaving head at a.
     */
    public LinkedListNode<T> addLast(T value) {
        LinkedListNode<T> node;
        if (this.head == null) {
            node = new LinkedListNode<T>(this, value);
            this.head = node;
        } else {
            node = new LinkedListNode<T>(this, value, this.head.previous, this.head);
        }
        ++this.count;
        ++this.version;
        return node;
    }

    @Override
    public void clear() {
        this.count = TypeCast.toLong(0, 9);
        this.head = null;
        // Bumping version makes any live Enumerator throw on its next hasNext or reset.
        ++this.version;
    }

    @Override
    public boolean containsItem(T value) {
        // Walks the ring exactly once with a do-while, stopping when it comes back to head; the
        // empty check comes first because the loop body dereferences current.
        LinkedListNode<T> current = this.head;
        if (this.head == null) {
            return false;
        }
        do {
            if (ObjectUtils.equals(value, TypeCast.toObject(current.getValue()))) {
                return true;
            }
            current = current.next;
        }
        while (current != this.head);
        return false;
    }

    @Override
    public Enumerator<T> iterator() {
        return new Enumerator<T>(this);
    }

    /**
     * Removes the specified node from the list.
     *
     * @param node node to be removed.
     */
    public void remove(LinkedListNode<T> node) {
        this.checkNode(node);
        --this.count;
        // When this was the only node, count drops to zero and head is cleared, so the head test
        // below sees null and does not match.
        if (TypeCast.toLong(this.count, 10) == 0L) {
            this.head = null;
        }
        // Head must move forward before unlink, because unlink sets node.next to null.
        if (node == this.head) {
            this.head = this.head.next;
        }
        ++this.version;
        node.unlink();
    }

    @Override
    public void addItem(T value) {
        this.addLast(value);
    }

    /**
     * Gets amount of elements in the Linked List.
     *
     * @return amount of elements in the Linked List object.
     */
    @Override
    public int size() {
        // Narrows the long count to int.
        return TypeCast.toInt(this.count, 10);
    }

    /**
     * Gets first node of the Linked List
     *
     * @return First node of the Linked List
     */
    public LinkedListNode<T> getFirst() {
        return this.head;
    }

    /**
     * Cursor over a LinkedList in which hasNext advances to the next node and next only returns
     * the current value, so each element needs one hasNext call before next.
     */
    public static class Enumerator<T>
            extends CloneBase<Enumerator>
            implements IGenericEnumerator<T> {

        private LinkedList<T> list;
        private LinkedListNode<T> current;
        /**
         * -1 before the first hasNext; counts the nodes visited so the walk stops after size
         * steps.
         */
        private int index;
        /**
         * Snapshot of the list's version, taken at construction.
         */
        private long version;
        private Placeholder state = null;

        public Enumerator() {
        }

        Enumerator(LinkedList<T> list) {

            this.list = list;
            this.current = null;
            this.index = -1;
            this.version = list.version;
        }

        @Override
        public T next() {

            if (this.list == null) {
                throw new ObjectDisposedException(null);
            }

            // Returns null before the first hasNext and after the walk has ended, since current is
            // null then.
            if (this.current == null) {
                return null;
            }
            return this.current.getValue();
        }

        @Override
        public boolean hasNext() {
            if (this.list == null) {
                throw new ObjectDisposedException(null);
            }
            if (TypeCast.toLong(this.version, 10) != TypeCast.toLong(this.list.version, 10)) {
                throw new InvalidOperationException("list modified");
            }
            // Example for [a, b]: the first call moves to a (index 0), the second to b (index 1),
            // and the third wraps back to head, clears current and returns false with index 2;
            // later calls stop here because index equals size. On an empty list the first call
            // finds head null and returns false.
            if (this.index == this.list.size()) {
                return false;
            }
            if (this.current == null) {
                this.current = this.list.head;
            } else {
                this.current = this.current.next;
                if (this.current == this.list.head) {
                    this.current = null;
                }
            }
            ++this.index;
            if (this.current == null) {
                return false;
            }
            return true;
        }

        @Override
        public void reset() {
            if (this.list == null) {
                throw new ObjectDisposedException(null);
            }
            if (TypeCast.toLong(this.version, 10) != TypeCast.toLong(this.list.version, 10)) {
                throw new InvalidOperationException("list modified");
            }
            // Returns to the before-first state; because of the version check, reset cannot revive
            // an enumerator over a changed list.
            this.current = null;
            this.index = -1;
        }

        @Override
        public void dispose() {
            if (this.list == null) {
                throw new ObjectDisposedException(null);
            }
            // Once list is null, next, hasNext, reset and a second dispose all throw
            // ObjectDisposedException.
            this.current = null;
            this.list = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Copies every field, so the copy shares the list and continues from the same node.
         */
        public void CloneTo(Enumerator that) {
            that.list = this.list;
            that.current = this.current;
            that.index = this.index;
            that.version = this.version;
            that.state = this.state;
        }

        @Override
        public Enumerator Clone() {
            Enumerator enumerator = new Enumerator();
            this.CloneTo(enumerator);
            return enumerator;
        }


        @Override
        public Object clone() {
            return this.Clone();
        }

        private boolean stateEquals(Enumerator enumerator) {
            return ObjectUtils.equals(enumerator.list, this.list)
                    && ObjectUtils.equals(enumerator.current, this.current)
                    && enumerator.index == this.index && enumerator.version == this.version
                    && ObjectUtils.equals(enumerator.state, this.state);
        }


        @Override
        public boolean equals(Object obj) {
            // With assertions enabled a null argument fails here; otherwise the next line returns
            // false for it.
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) return false;
            if (ObjectUtils.referenceEquals(this, obj)) return true;
            if (!(obj instanceof Enumerator)) return false;
            return stateEquals((Enumerator) obj);
        }


        @Override
        public int hashCode() {
            // Combines the same fields that stateEquals compares, so equal enumerators hash alike.
            int result = this.list != null ? this.list.hashCode() : 0;
            result = 31 * result + (this.current != null ? this.current.hashCode() : 0);
            result = 31 * result + index;
            result = 31 * result + (int) (this.version ^ (this.version >>> 32));
            result = 31 * result + (this.state != null ? this.state.hashCode() : 0);
            return result;
        }
    }
}
