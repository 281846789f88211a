/*
 * A node in LinkedCircularList's ring, holding a value, its owning list and links to both
 * neighbours.
 */
package com.belvovio.viewer.internal.collections7;

public class ListNode<T> {
    private T value;
    private LinkedCircularList<T> owner;
    ListNode<T> next;
    ListNode<T> previous;

    ListNode(LinkedCircularList<T> owner, T value) {
        this.owner = owner;
        this.value = value;
        // A lone node points to itself both ways, forming a ring of one.
        next = previous = this;
    }

    ListNode(LinkedCircularList<T> owner, T value, ListNode<T> previous, ListNode<T> next) {
        this.owner = owner;
        this.value = value;
        this.previous = previous;
        this.next = next;
        // The new node splices itself in by pointing both neighbours at itself.
        this.previous.next = this;
        this.next.previous = this;
    }

    void unlink() {
        previous.next = next;
        next.previous = previous;
        previous = null;
        next = null;
        // Clearing owner makes getNext return null and checkNode reject this node afterwards.
        owner = null;
    }

    public LinkedCircularList<T> getOwner() {
        return owner;
    }

    // null once the walk would wrap around to the list's head
    public ListNode<T> getNext() {
        return owner != null && next != owner.head ? next : null;
    }

    public T getValue() {
        return value;
    }
}
