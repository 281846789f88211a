/*
 * Node of a LinkedList ring, holding a value, links to both neighbours and the list that owns it.
 * The constructors either make a self-linked single node or splice the node between two existing
 * neighbours. unlink takes it back out and detaches it from its list.
 */
package com.belvovio.viewer.internal.c.a.n.system.collections.Generic;

public class LinkedListNode<T> {
    LinkedListNode<T> next;
    LinkedListNode<T> previous;
    private T value;
    /**
     * Owning list; becomes null after unlink, which LinkedList.checkNode relies on to reject
     * removed nodes.
     */
    private LinkedList<T> list;

    LinkedListNode(LinkedList<T> list, T value) {
        this.list = list;
        this.value = value;
        // Linking to itself makes a one-node ring, so for a single element head.previous is head.
        this.next = this;
        this.previous = this;
    }

    /**
     * The two chained assignments set this node's links and point each neighbour back at it,
     * inserting it between previous and next.
     */
    LinkedListNode(LinkedList<T> list, T value, LinkedListNode<T> previous, LinkedListNode<T> next) {
        this.list = list;
        this.value = value;
        (this.previous = previous).next = this;
        (this.next = next).previous = this;
    }

    /**
     * Joins the neighbours to each other, then clears this node's links and owner.
     */
    void unlink() {
        this.previous.next = this.next;
        this.next.previous = this.previous;
        this.previous = null;
        this.next = null;
        this.list = null;
    }

    /**
     * Gets linked list.
     *
     * @return Linked list.
     */
    public LinkedList<T> getList() {
        return this.list;
    }

    /**
     * Gets next node.
     *
     * @return Next node.
     */
    public LinkedListNode<T> getNext() {
        // Returns null at the end of the ring, where next wraps back to head, and for a detached
        // node.
        if (this.list == null || this.next == this.list.head) {
            return null;
        }
        return this.next;
    }

    /**
     * Gets value.
     *
     * @return Value.
     */
    public T getValue() {
        return this.value;
    }
}
