package com.belvovio.viewer.internal.collections3;

public class LinkedListNode2<T> {//<editor-fold defaultstate="collapsed" desc="Fields">
private LinkedList2<T> owner;
private T value;
LinkedListNode2<T> next;
LinkedListNode2<T> previous;
//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="Constructors">

LinkedListNode2(LinkedList2<T> owner, T value) {
    // This constructor leaves the node linked to itself, as a ring of one.
    this.owner = owner;
    this.value = value;
    next = this;
    previous = this;
}

LinkedListNode2(LinkedList2<T> owner, T value, LinkedListNode2<T> previous, LinkedListNode2<T> next) {
    this.owner = owner;
    this.value = value;
    this.previous = previous;
    this.next = next;
    // Splices this node between previous and next. Both neighbours must already be in the same
    // ring.
    previous.next = this;
    next.previous = this;
}

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="Methods">
void unlink() {
    // Closes the gap around the node, then clears its links and owner so the list can no longer
    // validate it.
    previous.next = next;
    next.previous = previous;
    previous = null;
    next = null;
    owner = null;
}

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="Properties">
/**
 * Gets container list.
 */
public LinkedList2<T> getOwner() {
    return owner;
}


/**
 * Gets the next node or null.
 */
public LinkedListNode2<T> getNext() {
    // Returns null at the tail, where next wraps back to head, and also for an unlinked node.
    return (owner != null && next != owner.head) ? next : null;
}

/**
 * Gets the value held by the node.
 */
public T getValue() {
    return value;
}

//</editor-fold>
}
