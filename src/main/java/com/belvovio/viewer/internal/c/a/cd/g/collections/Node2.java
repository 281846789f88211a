package com.belvovio.viewer.internal.c.a.cd.g.collections;

/**
 * Represents a node in a circular linked list.
 */
public class Node2<T> {
    private T value;
    private CircularList<T> list;
    Node2<T> next;
    Node2<T> previous;

    Node2(CircularList<T> list, T value) {
        this.list = list;
        this.value = value;
        // A lone node forms a ring of one, pointing to itself both ways.
        this.next = this;
        this.previous = this;
    }

    Node2(CircularList<T> list, T value, Node2<T> previous, Node2<T> next) {
        this.list = list;
        this.value = value;
        this.previous = previous;
        this.next = next;

        // The neighbours are re-pointed to this node, which completes the insertion into the ring.
        previous.next = this;
        next.previous = this;
    }

    /**
     * The neighbours are joined and then the links and owner are cleared, so checkNode rejects the
     * node afterwards.
     */
    void unlink() {
        previous.next = next;
        next.previous = previous;
        previous = null;
        next = null;
        list = null;
    }

    /**
     * Gets the circular linked list that the node belongs to.
     *
     * @return The circular linked list that the node belongs to.
     */
    public CircularList<T> getList() {
        return list;
    }

    /**
     * Gets the next node in the circular list, or null if this is the last node.
     *
     * @return The next node in the circular list, or null if this is the last node.
     */
    public Node2<T> getNextOrNull() {
        // The tail's next is the head, so null marks the last node. A detached node also yields
        // null.
        return list != null && next != list.head ? next : null;
    }

    /**
     * Gets the value that this node contains.
     *
     * @return The value that this node contains.
     */
    public T getValue() {
        return value;
    }
}
